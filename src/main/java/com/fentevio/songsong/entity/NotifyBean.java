/*
 * Holds one reminder's id and text as read-only values; only the on/off flag can be set, so a
 * toggle can be kept locally.
 */
package com.fentevio.songsong.entity;

/**
 * One memorial-day reminder.
 */
public class NotifyBean {

    private long id;
    private String content;
    /** 0 = reminder off, otherwise on. */
    private int remind;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getRemind() {
        return remind;
    }

    /**
     * Takes any int; only 0 means the reminder is off.
     */
    public void setRemind(int remind) {
        this.remind = remind;
    }
}
