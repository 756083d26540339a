package com.fentevio.songsong.entity;

import java.util.List;

/**
 * A mall category with its second-level child categories (key "catgoryInfoList").
 */
public class SsCategoryInfo {

    private long id;
    private String name;
    private List<SsCategoryInfo> secChildren;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SsCategoryInfo> getSecChildren() {
        return secChildren;
    }
}
