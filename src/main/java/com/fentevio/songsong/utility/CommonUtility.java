/*
 * Stateless helpers: a blank-string test, a mainland mobile-number check against a pattern
 * compiled once, fixed two-decimal formatting and a timestamped temporary image file name.
 */
package com.fentevio.songsong.utility;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 类功能说明 <br>
 * 通用工具
 */
public class CommonUtility {

    /** 中国大陆11位手机号：1开头，第二位3-9 */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null, "" or only whitespace.
     */
    public static boolean isEmpty(String str) {
        // trim() strips characters up to U+0020 at both ends, so tabs and newlines alone also
        // count as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && MOBILE_PATTERN.matcher(phoneNumber).matches();
    }

    /**
     * 保留两位小数，如 12.5 → "12.50"（四舍五入，小数点始终为"."）
     */
    public static String twoPlaces(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // HALF_UP rounds exact ties away from zero: 0.125 gives "0.13", where the default
        // HALF_EVEN would give "0.12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * 拍照/裁剪用的临时图片文件名，如 img_20160101_120000.jpg
     */
    public static String getTempImageName() {
        // The time has one-second resolution, so two names made within the same second are
        // identical.
        return "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }
}
