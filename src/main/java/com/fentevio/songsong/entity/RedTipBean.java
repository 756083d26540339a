package com.fentevio.songsong.entity;

/**
 * Tip text for amounts from low to high (key "list").
 */
public class RedTipBean {

    private float low;
    private float high;
    private String content;

    public float getLow() {
        return low;
    }

    public float getHigh() {
        return high;
    }

    public String getContent() {
        return content;
    }
}
