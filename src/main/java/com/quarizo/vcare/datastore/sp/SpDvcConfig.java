/*
 * Keeps per-device DvcConfigs, matched by getId(), in a static list stored as JSON through SpUtils
 * under KEY. getDvcConfigs loads the list on first use. getOrAddDvcConfig and replaceDvcConfig
 * look up an entry and write every change back through saveDvcConfigs, which updates both the list
 * and the store. clearDvcConfigs empties both, so the next read finds nothing.
 */
package com.quarizo.vcare.datastore.sp;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quarizo.vcare.datastore.entity.DvcConfigs;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.util.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpDvcConfig {

    /**
     * The key joins three Settings values, with an underscore before the last one. If any of them
     * changes, data saved under the old key is no longer read.
     */
    public static final String KEY = Settings.DVC_CONFIG_KEY + Settings.USER_SUFFIX + "_" + Settings.ALARM_TITLE_COUNT;

    /**
     * 缓存，避免频繁获取时的io
     */
    public static List<DvcConfigs> dvcConfigs = null;

    /**
     * Linear search that takes the first entry with a matching id. It returns the live cached
     * object, so a change to it persists only after a later save. A missing config is created,
     * added and stored at once.
     */
    public static DvcConfigs getOrAddDvcConfig(long deviceId) {
        boolean has = false;
        DvcConfigs config = null;
        for (DvcConfigs item : getDvcConfigs()) {
            if (item.getId() == deviceId) {
                config = item;
                has = true;
                break;
            }
        }
        if (!has) {
            // getDvcConfigs returns an uncached empty list when nothing is stored, so the static
            // list can still be null here.
            if (dvcConfigs == null) {
                dvcConfigs = new ArrayList<>();
            }
            config = new DvcConfigs(deviceId);
            dvcConfigs.add(config);
            saveDvcConfigs(dvcConfigs);
        }
        return config;
    }

    /**
     * Returns the entry that was replaced, or null if there was none. A replaced entry moves to
     * the end of the list, and only the first duplicate id is removed.
     */
    public static DvcConfigs replaceDvcConfig(long deviceId, DvcConfigs dvcConfig) {
        DvcConfigs configToRemove = null;
        List<DvcConfigs> configs = getDvcConfigs();
        boolean has = false;
        for (DvcConfigs temp : configs) {
            if (temp.getId() == deviceId) {
                configToRemove = temp;
                has = true;
                break;
            }
        }
        if (has) {
            configs.remove(configToRemove);
            configs.add(dvcConfig);
            saveDvcConfigs(configs);
        } else {
            // The else branch adds to the static list rather than to configs, because configs may
            // be the uncached empty fallback.
            if (dvcConfigs == null) {
                dvcConfigs = new ArrayList<>();
            }
            dvcConfigs.add(dvcConfig);
            saveDvcConfigs(dvcConfigs);
        }
        return configToRemove;
    }

    /**
     * Stores dvcConfig under its own id and returns the previous config for that id, or null.
     */
    public static DvcConfigs saveDvcConfig(DvcConfigs dvcConfig) {
        return replaceDvcConfig(dvcConfig.getId(), dvcConfig);
    }

    public static List<DvcConfigs> getDvcConfigs() {
        if (dvcConfigs == null) {
            String carePrfsJson = (String) SpUtils.getTypedValue(KEY, "");
            if (!TextUtils.isEmpty(carePrfsJson)) {
                Type type = new TypeToken<List<DvcConfigs>>() {
                }.getType();
                dvcConfigs = JSONUtils.fromJsonList(carePrfsJson, type);
            }
        }
        // The empty fallback is not cached, so adding to it changes nothing; changes must go
        // through saveDvcConfigs.
        return dvcConfigs == null ? new ArrayList<DvcConfigs>() : dvcConfigs;
    }

    public static void saveDvcConfigs(List<DvcConfigs> configs) {
        // The passed list itself becomes the cache, so later changes to it by the caller change
        // the cached list without being stored.
        SpDvcConfig.dvcConfigs = configs;
        Type type = new TypeToken<List<DvcConfigs>>() {
        }.getType();
        SpUtils.putValue(KEY, GsonUtils.buildDefaultGson().toJson(configs, type));
    }

    public static void clearDvcConfigs() {
        dvcConfigs = null;
        SpUtils.removeValue(KEY);
    }

}
