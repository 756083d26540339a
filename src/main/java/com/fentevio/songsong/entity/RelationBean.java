package com.fentevio.songsong.entity;

/**
 * One friend group (relation) the member can pick; isChoose is local selection state.
 */
public class RelationBean {

    private long id;
    private String name;
    private boolean isChoose;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
