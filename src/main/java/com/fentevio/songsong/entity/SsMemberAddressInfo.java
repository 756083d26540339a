/*
 * Read-only holder for one saved address's id, contact name, mobile, area and street address, plus
 * the default flag.
 */
package com.fentevio.songsong.entity;

/**
 * One saved delivery address of the member (key "addresseList").
 */
public class SsMemberAddressInfo {

    private long id;
    private String name;
    private String mobile;
    private String area;
    private String address;
    /** 1 = default address. */
    private int isDefault;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw int; any value other than 1 means this is not the default.
     */
    public int getIsDefault() {
        return isDefault;
    }
}
