package com.fentevio.songsong.entity;

/**
 * A made e-card (key "custom"); its id is the order's customId.
 */
public class SsOrderCustomInfo {

    private long id;

    public long getId() {
        return id;
    }
}
