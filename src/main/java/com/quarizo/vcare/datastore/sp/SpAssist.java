/*
 * Keeps one AssistInfo in a static field and stores it as JSON through SpUtils under
 * "assist_info". The get method loads it on first use, save updates the field and the store, and
 * clear empties both.
 */
package com.quarizo.vcare.datastore.sp;

import android.text.TextUtils;

import com.quarizo.vcare.datastore.entity.AssistInfo;
import com.quarizo.vcare.net.util.GsonUtils;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.util.SpUtils;

public class SpAssist {

    public static final String ASSIST_INFO_KEY = "assist_info";

    public static AssistInfo assistInfo = null;

    public static AssistInfo getAssistInfo() {
        // If nothing is stored or parsing yields null, the field stays null and the store is read
        // again on the next call.
        if(assistInfo == null) {
            String assistJson = (String) SpUtils.getTypedValue(ASSIST_INFO_KEY, "");
            if (!TextUtils.isEmpty(assistJson)) {
                assistInfo = JSONUtils.fromJson(assistJson, AssistInfo.class);
            }
        }
        // The fallback AssistInfo is not cached, so changes made to it are lost unless it is
        // passed to saveAssistInfo.
        return assistInfo == null ? new AssistInfo() : assistInfo;
    }

    public static void saveAssistInfo(AssistInfo assistInfo) {
        SpAssist.assistInfo = assistInfo;
        SpUtils.putValue(ASSIST_INFO_KEY, GsonUtils.buildDefaultGson().toJson(assistInfo, AssistInfo.class));
    }

    public static void clearAssistInfo() {
        assistInfo = null;
        SpUtils.removeValue(ASSIST_INFO_KEY);
    }

}
