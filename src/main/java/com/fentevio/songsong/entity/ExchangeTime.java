package com.fentevio.songsong.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server-side exchange time, sent as a nested JSON object; "time" holds epoch milliseconds.
 */
public class ExchangeTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private long time;

    /**
     * The timestamp as "yyyy-MM-dd HH:mm:ss" in the device time zone, or "" when no time was sent.
     */
    @Override
    public String toString() {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
