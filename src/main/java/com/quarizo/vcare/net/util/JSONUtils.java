/*
 * Thin Gson helpers that parse JSON into a class or a list type, optionally with a date pattern
 * for Date fields, plus an org.json lookup of one key as text.
 */
package com.quarizo.vcare.net.util;

import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

public class JSONUtils {
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtils.buildDefaultGson().fromJson(json, clazz);
    }

    public static List fromJsonList(String json, Type type) {
        return GsonUtils.buildDefaultGson().fromJson(json, type);
    }

    public static <T> List<T> fromJsonListWithPattern(String json, Type type, String datePattern) {
        // The pattern, such as yyyy-MM-dd, is used for every Date field in the list's items.
        return new GsonBuilder().setDateFormat(datePattern).create().fromJson(json, type);
    }

    public static <T> T fromJsonWithPattern(String json, Class<T> clazz, String datePattern) {
        return new GsonBuilder().setDateFormat(datePattern).create().fromJson(json, clazz);
    }

    /** The value under key as text (nested JSON stays JSON text); "" when absent or unparsable. */
    public static String getJsonString(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
