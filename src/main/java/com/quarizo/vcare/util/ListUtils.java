package com.quarizo.vcare.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListUtils {
    /** The item at index, or null when the list is null or the index is outside it. */
    public static <T> T getOrNull(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <V> List<V> toList(Map<String, V> map) {
        return map == null ? new ArrayList<V>() : new ArrayList<>(map.values());
    }

    /** The ids joined with commas, as the server's id lists are sent. */
    public static String join(List<Long> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }
}
