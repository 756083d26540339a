package com.fentevio.songsong.entity;

import java.util.List;

/**
 * One page of messages of one type (key "map").
 */
public class MessageWrappertBean {

    private List<MessagesBean> list;
    /** True when this is the last page. */
    private boolean isEnd;

    public List<MessagesBean> getList() {
        return list;
    }

    public void setList(List<MessagesBean> list) {
        this.list = list;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
