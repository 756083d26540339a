package com.fentevio.songsong.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能说明 <br>
 * 安全读取JSON字段
 *
 * Rule: the default (or null) is returned only when the key is absent; a value that is present but
 * of another type (JSON null included) throws JSONException. ResponseData relies on both: a missing
 * isSuccess reads as -1, and its data chain falls through to the type that fits.
 */
public class JsonData {

    private static boolean isAbsent(JSONObject json, String key) {
        return json == null || key == null || !json.has(key);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (isAbsent(json, key) || json.isNull(key)) {
            return defaultValue;
        }
        return String.valueOf(json.opt(key));
    }

    public static int getInt(JSONObject json, String key, int defaultValue) throws JSONException {
        if (isAbsent(json, key)) {
            return defaultValue;
        }
        Object value = json.get(key);
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            long l = ((Number) value).longValue();
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return (int) l;
            }
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return (int) d;
            }
        } else if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                // falls through to the exception below
            }
        }
        throw new JSONException("Value " + value + " at " + key + " is not an int");
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) throws JSONException {
        if (isAbsent(json, key)) {
            return defaultValue;
        }
        Object value = json.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        throw new JSONException("Value " + value + " at " + key + " is not a boolean");
    }

    /**
     * Absent or JSON null gives null.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
        if (isAbsent(json, key) || json.isNull(key)) {
            return null;
        }
        Object value = json.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("Value at " + key + " is not a JSONObject");
    }

    /**
     * Absent or JSON null gives null.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
        if (isAbsent(json, key) || json.isNull(key)) {
            return null;
        }
        Object value = json.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("Value at " + key + " is not a JSONArray");
    }
}
