/*
 * Builds report-row texts and icons, each chosen by one readiness flag of the report, plus a time
 * range.
 */
package com.quarizo.vcare.util;

import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.table.Rpt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Texts and icons of a report row. */
public class DisplayUtils {
    /** "HH:mm-HH:mm"; only the start while the report has no end. */
    public static String formatTimeRange(long start, long end) {
        // Made per call because SimpleDateFormat is not thread-safe. It formats in the device's
        // default time zone, so a start of 08:30 with end 0 gives "08:30-".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return end == 0 ? format.format(new Date(start)) + "-"
                : format.format(new Date(start)) + "-" + format.format(new Date(end));
    }

    public static int getCdxIcon(boolean ready) {
        // A ready item gets its coloured icon, otherwise the gray one. The two methods below work
        // the same way.
        return ready ? R.mipmap.cdx : R.mipmap.cdx_gray;
    }

    public static int getDdxIcon(boolean ready) {
        return ready ? R.mipmap.ddx : R.mipmap.ddx_gray;
    }

    public static int getTipIcon(boolean ready) {
        return ready ? R.mipmap.tip : R.mipmap.tip_gray;
    }

    public static String getCdxAdviceText(Rpt rpt) {
        // Its text follows isCdxReady; the two methods below follow their own flags.
        return rpt.isCdxReady() ? "已出结果" : "诊断中";
    }

    public static String getDoctorAdviceText(Rpt rpt) {
        return rpt.isDdxReady() ? "医生已回复" : "未咨询";
    }

    public static String getHealthTipText(Rpt rpt) {
        return rpt.isTipReady() ? "查看提示" : "暂无提示";
    }
}
