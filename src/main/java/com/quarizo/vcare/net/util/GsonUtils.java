/*
 * Builds a new Gson on every call: a default one, one that also writes null fields, and one that
 * writes nulls but skips fields without @Expose.
 */
package com.quarizo.vcare.net.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
    public static Gson buildDefaultGson() {
        return new GsonBuilder().create();
    }

    public static Gson buildGsonWithNulls() {
        return new GsonBuilder().serializeNulls().create();
    }

    public static Gson buildGsonWithNullsAndExpose() {
        return new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();
    }
}
