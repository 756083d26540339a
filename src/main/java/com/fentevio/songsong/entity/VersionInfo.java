package com.fentevio.songsong.entity;

/**
 * Answer of checkForUpdate.
 */
public class VersionInfo {

    /** Nonzero when a newer version exists. */
    private int isLatest;
    /** 1 = the update is forced. */
    private int isForce;
    private String content;
    /** Download URL of the apk. */
    private String url;

    public int getIsLatest() {
        return isLatest;
    }

    public int getIsForce() {
        return isForce;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
