/*
 * Read-only record of one withdrawal: its amount, state code, remark and creation time, with the
 * time nested as a CreateTime object that formats itself.
 */
package com.fentevio.songsong.entity;

import java.io.Serializable;

/**
 * One withdrawal (cash-out) record (key "cashoutList").
 */
public class TixianBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private float price;
    private int state;
    private CreateTime createTime;
    private String remark;

    public float getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    /**
     * Can return null when the record has no createTime; CreateTime.toString gives "" only for an
     * object that is present but holds no time.
     */
    public CreateTime getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}
