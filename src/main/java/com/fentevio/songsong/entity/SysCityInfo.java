package com.fentevio.songsong.entity;

/**
 * One area of the area drill-down (key "cities").
 */
public class SysCityInfo {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
