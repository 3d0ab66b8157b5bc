/*
 * Holds alert dialog texts and decides whether an alert or reminder may fire for a device. The two
 * per-device switches are entries 0 and 1 of the configs array that SpDvcConfig returns for the
 * device id. shouldAlert combines one such switch with a do-not-disturb window measured from the
 * last alert time.
 */
package com.quarizo.vcare.alert;

import com.quarizo.vcare.datastore.sp.SpDvcConfig;

public class AlertUtils {

    public final static String msgSavedOffline = "数据将保存在手机\n下次连接网络时上传";
    public final static String msgAlreadySaved = "数据已保存在手机\n下次连接网络时上传";
    public final static String msgPoorNetwork = "当前网络状况不佳\n请选择设备列表中的设备记录";

    public final static String titleHealthAlert = "示例应用 报警提示";
    public final static String emptyText = "";

    public final static String titleHealthAlertAlt = "示例应用 报警提示";

    // 连接中断
    public final static String titleConnectionLost = "连接中断报警";

    // 按钮文字
    public final static String btnKnown = "知道了";
    public final static String btnDoNotDisturb = "内不打扰";

    public static boolean isAlertEnabled(long deviceId) {
        boolean isOn = false;

        isOn = SpDvcConfig.getOrAddDvcConfig(deviceId).getConfigs()[0];

        return isOn;
    }

    /**
     * Returns false while doNotDisturb is set and the current time is within config milliseconds
     * of lastAlertTime. For example, lastAlertTime 10000 with config 5000 blocks alerts up to and
     * including 15000.
     */
    public static boolean shouldAlert(boolean doNotDisturb, boolean isHealthAlertOn, long config, long lastAlertTime) {
        if (!isHealthAlertOn) return false;
        if (doNotDisturb && System.currentTimeMillis() <= lastAlertTime + config)
            return false;
        return true;
    }

    public static boolean isReminderEnabled(long deviceId) {
        boolean isOn = false;

        isOn = SpDvcConfig.getOrAddDvcConfig(deviceId).getConfigs()[1];

        return isOn;
    }
}
