package com.fentevio.songsong.entity;

import java.io.Serializable;

/**
 * One task of the task centre.
 */
public class SSTaskBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }
}
