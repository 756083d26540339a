package com.fentevio.songsong.entity;

import java.io.Serializable;

/**
 * One red-packet recharge option: pay recharge yuan, get present yuan extra.
 */
public class SsRechargePresent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Sent as chargeId to ssBReCharge. */
    private long id;
    private int recharge;
    private int present;

    public long getId() {
        return id;
    }

    public int getRecharge() {
        return recharge;
    }

    public int getPresent() {
        return present;
    }
}
