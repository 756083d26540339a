package com.fentevio.songsong.entity;

/**
 * A lucky-draw / task link: a title and the page it opens.
 */
public class TryLuckBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
