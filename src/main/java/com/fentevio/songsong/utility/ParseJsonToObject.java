/*
 * Converts between org.json values and plain objects by way of JSON text, using one shared Gson
 * instance. Reading serializes the JSONObject or JSONArray to a string and lets Gson map it onto
 * the class. Writing lets Gson produce text that org.json parses back.
 */
package com.fentevio.songsong.utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明 <br>
 * JSON与实体互转（Gson，实体字段名即JSON键名）
 */
public class ParseJsonToObject {

    private static final Gson GSON = new Gson();

    /**
     * null in gives null out.
     */
    public static <T> T getObject(Class<T> clazz, JSONObject json) {
        if (json == null) {
            return null;
        }
        // Gson matches keys to fields by name and ignores keys that have no matching field.
        return GSON.fromJson(json.toString(), clazz);
    }

    /**
     * Takes a JSONArray (or its JSON text); anything else gives an empty list. The list is a
     * mutable ArrayList.
     */
    public static <T> List<T> getObjectList(Class<T> clazz, Object json) {
        String text = null;
        if (json instanceof JSONArray) {
            text = json.toString();
        } else if (json instanceof String) {
            text = (String) json;
        }
        if (text == null) {
            return new ArrayList<T>();
        }
        // The parameterized type keeps the element class at runtime, so the elements come back as
        // clazz instances rather than generic maps.
        Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
        List<T> list = GSON.fromJson(text, type);
        // Gson returns null for empty text, hence the fallback to an empty list.
        return list != null ? list : new ArrayList<T>();
    }

    public static JSONObject getJsonFromObj(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return new JSONObject(GSON.toJson(obj));
        } catch (JSONException e) {
            // Reached when the object serializes to something other than a JSON object, such as a
            // string, number or array.
            throw new IllegalArgumentException("not a JSON object: " + obj.getClass().getName(), e);
        }
    }

    public static JSONArray getJsonFromObjList(List<?> list) {
        if (list == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(GSON.toJson(list));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
