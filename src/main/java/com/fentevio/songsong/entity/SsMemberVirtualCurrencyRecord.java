package com.fentevio.songsong.entity;

/**
 * Recharge record created by ssBReCharge (key "memberVCR").
 */
public class SsMemberVirtualCurrencyRecord {

    private long id;

    public long getId() {
        return id;
    }
}
