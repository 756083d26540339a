package com.fentevio.songsong.entity;

/**
 * Record of a credit or red-packet transfer/exchange.
 */
public class WealthRecordBean {

    /** Amount moved (credit points for credit operations). */
    private int numerical;

    public int getNumerical() {
        return numerical;
    }
}
