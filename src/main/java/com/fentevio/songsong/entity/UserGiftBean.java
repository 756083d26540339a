package com.fentevio.songsong.entity;

import java.util.List;

/**
 * One page of the member's gifts (key "map"); callers also keep the merged pages in one.
 */
public class UserGiftBean {

    private List<SsGiftInfo> list;
    /** True when this is the last page. */
    private boolean isEnd;
    private int currentPage;

    public List<SsGiftInfo> getList() {
        return list;
    }

    public void setList(List<SsGiftInfo> list) {
        this.list = list;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
