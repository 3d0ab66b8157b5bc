/*
 * Finds the name of the process this code runs in and checks whether it is the app's main process,
 * whose name is the package name by default.
 */
package com.quarizo.vcare.util;

import android.app.ActivityManager;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;

import java.util.List;

public class SAppUtils {
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        // A null process list, or no entry for this pid, returns null.
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        //注意，这里要使用getApplicationInfo().packageName，这和Application里面的getPackageName不同
        try {
            // A null process name fails the equals check, and any error is caught, so both cases
            // end in false.
            if (context.getApplicationInfo().packageName.equals(SAppUtils.getCurrentProcessName(context.getApplicationContext()))) {
                // The process name is looked up again just for this log line.
                LogUtils.e("current-process-true:" + SAppUtils.getCurrentProcessName(context.getApplicationContext()));
                return true;
            }
        } catch (Throwable ex) {
        }
        LogUtils.e("current-process-false:" + SAppUtils.getCurrentProcessName(context.getApplicationContext()));
        return false;
    }
}
