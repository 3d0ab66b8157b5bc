// Stand-in for the LogUtils logging library (com.apkfuns.logutils), which no registry serves.
// Only what the app uses: e(Object), e(String format, Object... args) and the log switch and tag,
// written to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {
    public static boolean configAllowLog = true;
    public static String configTagPrefix = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object msg) {
        if (msg instanceof Throwable) {
            if (configAllowLog) Log.e(configTagPrefix, String.valueOf(msg), (Throwable) msg);
        } else {
            if (configAllowLog) Log.e(configTagPrefix, String.valueOf(msg));
        }
    }

    public static void e(String format, Object... args) {
        if (configAllowLog) Log.e(configTagPrefix, String.format(format, args));
    }
}
