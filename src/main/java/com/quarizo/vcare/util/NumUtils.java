/*
 * Converts strings to numbers, logging and returning 0 instead of throwing on bad input. It also
 * rounds doubles to three decimals and turns hex into bit strings.
 */
package com.quarizo.vcare.util;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.ui.ble.ParseUtils;

/**
 * 数字转换类
 */

public class NumUtils {
    public static float roundToFloat(double src) {
        // 1.23456 times 1000 is 1234.56, which rounds to 1235, and 1235 / 1000 gives 1.235.
        return (float) Math.round(src * 1000) / 1000;
    }

    public static long parseLongSafe(String src) {
        // 0 is also the result for bad input, so a caller cannot tell "0" from a failed parse.
        long value = 0;
        try {
            value = Long.parseLong(src);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return value;
    }

    public static double parseDoubleSafe(String src) {
        double value = 0;
        try {
            value = Double.parseDouble(src);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return value;
    }

    /**
     * 将16进制字符串转换成2进制字符串,按4位补0,超出length的部分截掉
     * eg:
     * f0
     * <p>
     * return:
     * 11110000
     */
    public static String hexToBinary(String hex, int length) {
        int l = hex.length();
        StringBuilder to = new StringBuilder();
        for (int i = 0; i < l; i++) {
            // Each hex digit becomes four bits, and the result is cut to length: "a3" with length
            // 6 gives "10100011", then "101000". A non-hex character throws NumberFormatException
            // here, uncaught.
            int a = Integer.parseInt(hex.substring(i, i + 1), 16);
            String binary = Integer.toBinaryString(a);//按4位补0
            binary = ParseUtils.padLeftZeros(binary, 4);
            to.append(binary);
        }
        return to.length() > length ?
                to.substring(0, length).toString()
                : to.toString();
    }

    public static float parseFloatSafe(String a) {
        float value = 0;
        try {
            value = Float.parseFloat(a);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return value;
    }


    public static int parseIntSafe(String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils.e(e);
        }
        return value;
    }

    /**
     * 将2进制字符串转换成10进制
     */
    public static int parseBinaryInt(String bin) {
        int value = 0;
        try {
            // Appending "" turns null into "null", which fails to parse and gives 0. More than 31
            // significant bits also fail and give 0.
            value = Integer.parseInt(bin + "", 2);
        } catch (NumberFormatException e) {
            LogUtils.e(e);
        }
        return value;
    }

    /**
     * 将2进制字符串转换为10进制long
     */
    public static long parseBinaryLong(String bin) {
        long value = 0;
        try {
            value = Long.parseLong(bin, 2);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return value;
    }
}
