package com.fentevio.songsong.entity;

import java.util.List;

/**
 * One page of activity messages (key "map").
 */
public class MessageWrappertBean2 {

    private List<SSMsgActivityBean> list;
    /** True when this is the last page. */
    private boolean isEnd;

    public List<SSMsgActivityBean> getList() {
        return list;
    }

    public void setList(List<SSMsgActivityBean> list) {
        this.list = list;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }
}
