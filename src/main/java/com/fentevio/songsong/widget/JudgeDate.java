package com.fentevio.songsong.widget;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks date texts against a SimpleDateFormat pattern.
 */
public class JudgeDate {

    /**
     * @return true if the whole text is a real date in the pattern, e.g. "1996-02-29" with
     * "yyyy-MM-dd"; false for null, empty, "1997-02-29" or "1996-02-01x"
     */
    public static boolean isDate(String date, String pattern) {
        if (date == null || date.length() == 0 || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(date, position) != null && position.getIndex() == date.length();
    }
}
