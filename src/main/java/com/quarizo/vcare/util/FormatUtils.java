/*
 * Turns numbers, millisecond durations and dates into display strings, mostly with Chinese unit
 * words, and parses one date-time pattern back into a Date. The three duration formatters split
 * whole seconds into hours, minutes and seconds in the same way and differ only in which parts
 * they print. The date formatters build a new SimpleDateFormat on each call, so no formatter
 * instance is shared between threads, and they format the current time when given null. The two
 * relative-day methods compare local midnights to count calendar days.
 */
package com.quarizo.vcare.util;

import android.text.TextUtils;

import com.quarizo.vcare.mng.Settings;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用的格式化工具类,凡是在项目中用到某个类型进行格式化与转换的，都应该封装方法放在这里!
 */

public class FormatUtils {

    /**
     * 将float转换为字符串
     */
    public static String formatFloat(float f) {
        return String.valueOf(f * 100.0F / 100.0F);
    }

    /**
     * 格式化时长为#小时#分钟#秒
     */
    public static String formatDuration(long duration) {
        // Starts empty and grows by appending each non-zero part, so zero parts are left out
        // entirely.
        String formatDuration = "";
        long s;
        //秒
        s = duration / 1000;
        // The integer division above drops the millisecond remainder, so anything under 1000 ms,
        // zero or negative takes the "-秒" branch.
        if (s <= 0) {
            formatDuration = "-秒";
        } else {
            int h;
            int m;
            int ss;
            // Hours first, then minutes from what is left, then seconds. For example, 3725000 ms
            // gives s = 3725, h = 1, m = 2, ss = 5 and the result "1小时2分钟5秒", while 3600000 ms
            // gives just "1小时".
            h = (int) Math.floor(s / 3600.0);
            m = (int) Math.floor((s - h * 60 * 60.0) / 60.0);
            ss = (int) Math.floor((s - h * 60 * 60.0 - m * 60.0));

            if (h > 0) {
                formatDuration = formatDuration + h + "小时";
            }
            if (m > 0) {
                formatDuration = formatDuration + m + "分钟";
            }
            if (ss > 0) {
                formatDuration = formatDuration + ss + "秒";
            }
        }

        return formatDuration;
    }

    /**
     * 格式化十进制数字为两位小数
     */
    public static String formatDecimal(Object v) {
        // The pattern keeps at least one integer digit and exactly two decimals, e.g. 3.14159
        // becomes "3.14" and 0.5 becomes "0.50". The argument must be a Number, because
        // DecimalFormat.format(Object) rejects other types.
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(v);
    }

    /**
     * 当目标字符串为空时，返回默认值
     */
    public static String defaultIfEmpty(String base, String defaultVal) {
        // TextUtils.isEmpty counts both null and "" as empty; a string of spaces is returned
        // unchanged.
        return TextUtils.isEmpty(base) ? defaultVal : base;
    }

    /**
     * format date time
     */
    public static String formatDateTime(Date date) {
        return date == null ?
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) :
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式的string转换成date
     */
    public static Date parseDateTime(String s) {
        Date date;
        try {
            // Parses in Settings.DEFAULT_LOCALE, while the formatters here write in Locale.CHINA.
            date = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Settings.DEFAULT_LOCALE).parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable string yields the epoch Date rather than null. formatRelativeDate and
            // formatRelativeDayStrict show such a date as "-".
            date = new Date(0);
        }
        return date;
    }

    /**
     * 获取小数点后一位
     */
    public static String formatOneDecimal(float value) {
        DecimalFormat df = new DecimalFormat("0.#");
        // Rounds to tenths before formatting: 3.46 times 10 is 34.6, rounds to 35, and 35 / 10
        // gives 3.5, shown as "3.5". A whole result such as 2.0 prints "2" because "#" drops a
        // trailing zero.
        return df.format((float) Math.round(value * 10) / 10);
    }

    /**
     * 时分秒格式化
     * 大于60分去掉秒单位
     * 0表示0秒,不显示
     */
    public static String formatDurationShort(long duration) {
        // Unlike formatDuration, input under one second returns "" instead of "-秒".
        String formatDuration = "";
        long s;
        //秒
        s = duration / 1000;
        int h;
        int m;
        int ss;
        h = (int) Math.floor(s / 3600.0);
        m = (int) Math.floor((s - h * 60 * 60.0) / 60.0);
        ss = (int) Math.floor((s - h * 60 * 60.0 - m * 60.0));

        // When there are hours the seconds are dropped: 3725000 ms gives "1小时2分钟", while 125000 ms
        // gives "2分钟5秒".
        if (h > 0) {
            formatDuration = formatDuration + h + "小时";
            if (m > 0) {
                formatDuration = formatDuration + m + "分钟";
            }
        } else {
            if (m > 0) {
                formatDuration = formatDuration + m + "分钟";
            }
            if (ss > 0) {
                formatDuration = formatDuration + ss + "秒";
            }
        }

        return formatDuration;
    }

    /**
     * 格式化日期为"yyyy年MM月dd日"
     */
    public static String formatChineseDate(Date date) {
        return date == null ?
                new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date()) :
                new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }

    /**
     * 返回小数点后一位，四舍五入
     */
    public static String formatOneDecimalRounded(float value) {
        DecimalFormat df = new DecimalFormat("0.#");
        // Uses the same rounding as formatOneDecimal: 7.25 times 10 is 72.5, rounds to 73, giving
        // "7.3".
        return df.format((float) Math.round(value * 10) / 10);
    }

    /**
     * 格式化时长为HH:mm:ss,不足一小时为mm:ss
     */
    public static String formatClockTime(long duration) {
        String formatDuration = "";
        long s;
        //秒
        s = duration / 1000;
        int h;
        int m;
        int ss;
        h = (int) Math.floor(s / 3600.0);
        m = (int) Math.floor((s - h * 60 * 60.0) / 60.0);
        ss = (int) Math.floor((s - h * 60 * 60.0 - m * 60.0));

        // Hours appear only when non-zero, so 65000 ms gives "01:05" and 3725000 ms gives
        // "01:02:05". Each part is zero-padded to two digits, and zero minutes or seconds still
        // print as "00", so 0 ms gives "00:00".
        if (h > 0) {
            if (h < 10) {
                formatDuration = formatDuration + "0";
            }
            formatDuration = formatDuration + h + ":";
        }
        if (m > 0) {
            if (m < 10) {
                formatDuration = formatDuration + "0";
            }
            formatDuration = formatDuration + m + ":";
        } else {
            formatDuration = formatDuration + "00:";
        }

        if (ss > 0) {
            if (ss < 10) {
                formatDuration = formatDuration + "0";
            }
            formatDuration = formatDuration + ss;
        } else {
            formatDuration = formatDuration + "00";
        }

        return formatDuration;
    }

    /**
     * 格式化日期为"yyyy年MM月"
     */
    public static String formatChineseYearMonth(Date date) {
        return date == null ?
                new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date()) :
                new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date);
    }

    /**
     * 格式化百分比为"xx.x%"
     */
    public static String formatPercent(float percentage) {
        DecimalFormat df = new DecimalFormat("0.#");
        // The input is a fraction, not a percentage: 0.1234 times 1000 is 123.4, rounds to 123,
        // and 123 / 10 gives 12.3, printed as "12.3%". An input of 0.5 prints "50%".
        return df.format((float) Math.round(percentage * 1000) / 10) + "%";
    }

    /**
     * 格式化 #小时#分钟#秒
     */
    public static String formatDurationText(long duration) {
        // Gives the same output as formatDuration, including "-秒" for under one second.
        return formatDuration(duration);
    }

    /**
     * format date
     */
    public static String formatDate(Date date) {
        return date == null ?
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) :
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 将日期转换成相对描述
     * 昨天，今天，明天，后天
     * 其它日期转换成“M月d日”字符串
     * 不早于当前时间的显示刚刚
     */
    public static String formatRelativeDate(Date date) {
        String d = "-";
        // Null and the epoch date skip all the work below and return "-".
        if (date != null && date.getTime() != 0) {
            long dtime = date.getTime();
            long ntime = new Date().getTime();
            // Any date at or after the current instant returns "刚刚" before any day arithmetic, so
            // the day count below is only computed for past dates.
            if (ntime - dtime <= 0) {
                d = "刚刚";
                return d;
            }

            Calendar now = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            // Zeroing hour, minute, second and millisecond moves both calendars to local midnight,
            // so the difference counts calendar days.
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            long nt = now.getTimeInMillis();
            long ct = c.getTimeInMillis();

            // Both values are local midnights, so the difference is a whole number of days in
            // milliseconds, and 86,400,000 fits in an int. A date three days back gives -3 and
            // falls through to the "M月d日" branch.
            int diff = (int) ((ct - nt) / (60 * 60 * 1000 * 24));

            String y = "";
            // The year prefix is added only when the date falls in a different calendar year from
            // today.
            if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
                y = String.valueOf(c.get(Calendar.YEAR)) + "年";
            }

            if (diff >= -1 && diff <= 2) {
                switch (diff) {
                    case -1:
                        d = "昨天";
                        break;
                    case 0:
                        d = "今天";
                        break;
                    case 1:
                        d = "明天";
                        break;
                    case 2:
                        d = "后天";
                        break;
                }
            } else {
                d = y + new SimpleDateFormat("M月d日",
                        Settings.DEFAULT_LOCALE).format(date);
            }
        }
        return d;
    }

    /**
     * 将日期转换成相对描述,较为严格
     * 昨天，今天，明天，后天
     * 处理年份
     */
    public static String formatRelativeDayStrict(Date date) {
        String d = "-";
        if (date != null && date.getTime() != 0) {
            long dtime = date.getTime();
            long ntime = new Date().getTime();
            // Unlike formatRelativeDate, a date at or after now returns "-" instead of "刚刚".
            if (ntime - dtime <= 0) {
                return d;
            }

            Calendar now = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            c.setTime(date);

            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            long nt = now.getTimeInMillis();
            long ct = c.getTimeInMillis();

            // Uses the same midnight-to-midnight day count as formatRelativeDate: yesterday gives
            // -1 and "昨天", today gives 0 and "今天".
            int diff = (int) ((ct - nt) / (60 * 60 * 1000 * 24));

            String y = "";
            if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
                y = String.valueOf(c.get(Calendar.YEAR)) + "年";
            }

            if (diff >= -1 && diff <= 2) {
                switch (diff) {
                    case -1:
                        d = "昨天";
                        break;
                    case 0:
                        d = "今天";
                        break;
                    case 1:
                        d = "明天";
                        break;
                    case 2:
                        d = "后天";
                        break;
                }
            } else {
                d = y + new SimpleDateFormat("M月d日",
                        Settings.DEFAULT_LOCALE).format(date);
            }
        }
        return d;
    }

    /**
     * 将日期转换成可读的相对描述
     * 加上时间:"HH:mm"字符串
     */
    public static String formatRelativeDateTime(Date date) {
        // Joins the relative day with the date's own clock time, e.g. "昨天 14:30". Null gives
        // "-" and the current time, as the other formatters here do.
        String dd = formatRelativeDayStrict(date);
        String dt = new SimpleDateFormat(
                "HH:mm", Locale.CHINA).format(date == null ? new Date() : date);
        return dd + " " + dt;
    }

    /**
     * "MM/dd HH:mm:ss"
     */
    public static String formatShortDateTime(Date date) {
        // Null formats the current time, and the pattern carries no year.
        return date == null ?
                new SimpleDateFormat("MM/dd HH:mm:ss", Locale.CHINA).format(new Date()) :
                new SimpleDateFormat("MM/dd HH:mm:ss", Locale.CHINA).format(date);
    }

}
