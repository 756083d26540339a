package com.fentevio.songsong.entity;

/**
 * Result of a daily check-in (key "mi").
 */
public class GoSignBean {

    /** Consecutive check-in days, including today. */
    private int seriesDays;

    public int getSeriesDays() {
        return seriesDays;
    }
}
