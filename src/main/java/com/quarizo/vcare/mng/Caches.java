package com.quarizo.vcare.mng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide flags that screens set for each other, and the GATT characteristics found per
 * device address.
 */
public class Caches {
    public static boolean chartExited = false;
    public static boolean deviceListDirty = false;
    public static boolean shareChanged = false;
    public static boolean shouldRefresh = false;
    public static boolean shouldRefreshOnResume = false;
    public static Map<String, List<String>> serviceCharacteristics = new HashMap<>();
}
