/*
 * Packs and unpacks 20-byte device packets held as 160-character bit strings, and maps device type
 * numbers to names, icons and timeouts. A packet starts with a one-bit flag, a five-bit type code,
 * a four-bit time offset and a ten-bit sequence, read back by parseFlag, parseTypeCode,
 * parseTimeOffset and parseSerial. buildPacket writes that layout followed by bit-reversed 32-bit
 * floats. floatToBinary and binaryFloatToDouble convert by hand between floats and IEEE 754 bit
 * strings. The sequence counter and the cached timeouts are static and shared by every caller.
 */
package com.quarizo.vcare.ui.ble;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.util.ArrayUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.NumUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;

public class ParseUtils {
    private static final String TYPE_LABEL_1 = "基础型心电";
    private static final String TYPE_LABEL_2 = "基础型血氧";
    private static final String TYPE_LABEL_3 = "六轴惯性传感器";
    private static final String TYPE_LABEL_4 = "基础型体温";
    public static final long SECONDS_PER_DAY = 24 * 3600;
    public static final int TYPE_ZERO = 0x00;
    public static final int TYPE_ONE = 0x01;
    public static final int TYPE_DEFAULT = TYPE_ONE;
    public static final int TYPE_TWO = 0x02;
    public static final int TYPE_THREE = 0x03;
    public static final int TYPE_FOUR = 0x04;
    public static final int PATCH_TYPE = TYPE_ONE;
    public static final int BP_TYPE = TYPE_TWO;
    @Retention(RetentionPolicy.SOURCE)
    public @interface DATA_TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MSG_TYPE {
    }

    public static final int TYPE_CODE_J = 0x02;
    public static final int TYPE_CODE_K = 0x04;
    public static final int TYPE_CODE_L = 0x03;
    public static final int TYPE_CODE_M = 0x01;
    public static final int NO_VALUE = -1;
    public static final int DAYS_OFFSET = 14;
    public static final int TIMEOUT_SHORT = 10;
    public static final int COUNT_FOUR = 4;
    public static final int COUNT_TEN= 10;
    private static final int MAX_RETRY = 10;
    private static final int COUNT_NINE_HUNDRED = 900;

    /**
     * Both timeout caches start at NO_VALUE and are filled on first use by getTimeout.
     */
    private static int cachedTimeoutBp = NO_VALUE;

    public static int cachedTimeoutTemp = NO_VALUE;
    /**
     * Icon arrays are indexed directly by type number, so TYPE_TWO picks the third entry.
     */
    private static final Integer[] DVC_ICONS = new Integer[]{
            R.mipmap.dvc_temp,
            R.mipmap.dvc_temp,
            R.mipmap.dvc_ecg,
            R.mipmap.dvc_sao2,
            R.mipmap.dvc_temp};
    /**
     * 共享图标
     */
    private static final Integer[] SHARE_ICONS = new Integer[]{
            R.mipmap.share_tmp,
            R.mipmap.share_tmp,
            R.mipmap.share_ecg,
            R.mipmap.share_tmp,
            R.mipmap.share_tmp};
    private static final Integer[] DVC_GRAY_ICONS = new Integer[]{
            R.mipmap.dvc_temp_gray,
            R.mipmap.dvc_temp_gray,
            R.mipmap.dvc_ecg_gray,
            R.mipmap.dvc_sao2_gray,
            R.mipmap.dvc_temp_gray};
    public static final Integer[] CMT_ICONS = new Integer[]{
            R.mipmap.cmt_0_tmp,
            R.mipmap.cmt_1_tmp,
            R.mipmap.cmt_2_tmp,
            R.mipmap.cmt_0,
            R.mipmap.cmt_1,
            R.mipmap.cmt_2};
    public static final String[] SURVEY_QUESTIONS = new String[]{
            "服用过哪些药物？",
            "是否敷过冰或毛巾？",
            "采取过其他什么办法？",
            "胸闷、气短、乏力、心跳快等症状？",
            "是否按时用药，用了何种药？",
            "最近是否有晚睡、熬夜、过量抽烟等？"};
    /**
     * The two name arrays are parallel and indexed by type number like the icon arrays.
     */
    private static final String[] SUB_TYPE_NAMES = new String[]{"婴儿贴", "婴儿贴", "心电贴", "血氧计", "六轴传感器"};
    private static final String[] METRIC_NAMES = new String[]{"体温", "体温", "心电", "血氧", "六轴"};
    /**
     * Starting at NO_VALUE (-1) makes the first nextSequence call return 0. SEQUENCE_MAX 0x03ff is
     * 1023, the largest value a ten-bit field holds.
     */
    public static int sequence = NO_VALUE;
    public static int SEQUENCE_MAX = 0x03ff;

    public static float simulateTemperature() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        long start = calendar.getTimeInMillis();
        long end = date.getTime();
        int sign = NumUtils.parseIntSafe(String.valueOf((end - start) / 2000));
        if (sign == 0){
            DumUtils.randomIntBelow(100);
        }
        float temp = 38.0f;
        return temp;
    }

    public static int getCmtIconRes(int cmt) {
        return ArrayUtils.getItemOrDefault(CMT_ICONS, cmt);
    }

    public static int getDvcIconRes(int type, boolean blueToothOn) {
        return blueToothOn ? ArrayUtils.getItemOrDefault(DVC_ICONS, type) : ArrayUtils.getItemOrDefault(DVC_GRAY_ICONS,
                type);
    }

    public static String formatFloat(float value) {
        return formatFloatByMode(value, 2);
    }

    public static String formatFloatByMode(float value, int mode) {
        String result = "";
        String temp = "";
        // Mode 2 uses FormatUtils.formatOneDecimal and every other mode, 1 included, uses
        // formatOneDecimalRounded. formatFloat passes 2 and formatFloatOneDecimal passes 1.
        switch (mode) {
            case 1:
                result = FormatUtils.formatOneDecimalRounded(value);
                break;
            case 2:
                temp = FormatUtils.formatOneDecimal(value);
                result = temp;
                break;
            default:
                result = FormatUtils.formatOneDecimalRounded(value);
                break;
        }
        return result;
    }

    public static String padLeftZeros(String inputString, int length) {
        // Null counts as empty. Input already at or past length comes back unchanged and is never
        // cut, e.g. ("101", 8) gives "00000101".
        String res = "";
        if (inputString == null) {
            inputString = "";
        }
        int strLen = inputString.length();
        for (int i = 0; i < length - strLen; i++) {
            res += "0";
        }
        res += inputString;
        return res;
    }

    /**
     * 将区间[i, j)内的字符倒序
     */
    public static void reverseChars(char[] arr, int i, int j) {
        // Swapping half the span from both ends reverses it, e.g. [0, 4) on abcd gives dcba. For
        // an odd span the middle char stays.
        int len = (j - i) / 2;
        for (int k = 0; k < len; k++) {
            char c = arr[i + k];
            arr[i + k] = arr[j - k - 1];
            arr[j - k - 1] = c;
        }
    }

    public static boolean isInvalidPacket(byte[] data) {
        // A valid packet is exactly 20 bytes, matching the 160-bit strings used elsewhere.
        return data == null || data.length != 20;
    }

    public static boolean isNullBytes(byte[] data) {
        return data == null;
    }

    public static boolean isNullString(String data) {
        return data == null;
    }

    private static int nextSequence() {
        sequence++;
        // Wraps from 1023 back to 0 so the value always fits the ten-bit field buildPacket writes.
        if (sequence > SEQUENCE_MAX) {
            sequence = 0;
        }
        return sequence;
    }

    public static int getTimeout(int dvcType) {
        int timeout = -1;
        // Each branch sets its cache to 60*60*3 = 10800 on first call. BP_TYPE (2) has its own
        // cache and every other type shares cachedTimeoutTemp, so a value already stored in either
        // field is returned as is.
        switch (dvcType) {
            default:
                if (cachedTimeoutTemp == NO_VALUE) {
                    cachedTimeoutTemp = 60 * 60 * 3;
                }
                timeout = cachedTimeoutTemp;
                break;
            case BP_TYPE:
                if (cachedTimeoutBp == NO_VALUE) {
                    cachedTimeoutBp = 60 * 60 * 3;
                }
                timeout = cachedTimeoutBp;
                break;
        }
        return timeout;
    }

    public static float parseFloatBits(String val) {
        float value = 0.00f;
        try {
            // The first character is dropped and the rest is read in base 2 as the float's raw bit
            // pattern.
            String binString = val.substring(1);
            int intVal = Integer.parseInt(binString, 2);
            value = Float.intBitsToFloat(intVal);
        } catch (Throwable e) {
            LogUtils.e("<pot>");
            try {
                // If that parse fails, the same remainder goes to binaryFloatToDouble, which
                // accepts only exactly 32 characters. If both fail the result stays 0.
                double d = binaryFloatToDouble(val.substring(1));
                value = (float) d;
            } catch (Throwable f) {
                LogUtils.e("<pot>");
            }
        }
        return value;
    }

    public static double binaryFloatToDouble(String s) {
        double value = 0.00d;
        try {
            // Any length other than 32, or any exception below, returns 0.
            if (s != null && s.length() == 32) {
                String signString;
                int sign;// 表示符号位的字符串
                String powString;
                int pow;// 表示阶码（指数）的二进制字符串
                String floatString;
                String floatString1;
                int intVal;
                double floatVal;
                String powIntString;// 取整数组成
                String powFloatString;// 取浮点组成
                // 获得符号位
                signString = s.substring(0, 1);
                if ("1".equalsIgnoreCase(signString)) {
                    sign = -1;
                } else {
                    sign = 1;
                }
                // 2,获得阶码
                powString = s.substring(1, 9);
                // 阶码的计算公式为 e=E-127
                pow = Integer.parseInt(powString, 2) - 127;
                // 3,获得尾数
                floatString = s.substring(9, 32);
                // 小数位前添1
                floatString1 = "1" + floatString;
                /*
                 * 4,将二进制转为10进制计算 若阶码是正数 ,在FLOAT串中取出不多于pow+1个字符（取1到pow+1字符）组成二进制的整数，
                 * 换算成十进制，为c。FLOAT串中剩余部分求负2次幂相加之后为小数部分f 若阶码是负数或0， FLOAT串不取字符，再pow+1中取其绝对值加1个0，两个0之间一个小数点。
                 * FLOAT串有字符串部分，求负2次幂相加之后为小数部分 ，和c相加。
                 */
                if (pow >= 0) {
                    // Example: 3.0f has sign 0, exponent bits 10000000 and mantissa 1 followed by
                    // 22 zeros, so pow is 128 - 127 = 1 and "11" goes before the point, giving 3
                    // with fraction 0. If pow is above 23, the substring runs past the 24 mantissa
                    // characters, the outer catch fires and 0 is returned.
                    powIntString = floatString1.substring(0, pow + 1) + "." + floatString1.substring(pow + 1);
                } else {
                    String zero = "0.";
                    // For negative pow, -pow - 1 zeros follow the point before the mantissa, e.g.
                    // 0.5f (exponent bits 01111110, pow -1) gives "0.1000…", read back as 2^-1.
                    // The leading 1 is added for every exponent, so all-zero bits give 2^-127.
                    for (int index = 0; index < -pow - 1; index++) {
                        zero += "0";
                    }
                    powIntString = zero + floatString1;

                }


                try {
                    // The part before the point is parsed in base 2; a failure is logged and
                    // counted as 0.
                    intVal = Integer.parseInt(powIntString.substring(0, powIntString.indexOf(".")), 2);
                } catch (Throwable e) {
                    LogUtils.e(e);
                    intVal = 0;
                }
                floatVal = intVal;
                powFloatString = powIntString.substring(powIntString.indexOf(".") + 1);
                int len = powFloatString.length();
                // Each 1 at position i after the point adds 2^-(i+1), so "01" adds 0.25.
                for (int i = 0; i < len; i++) {
                    if ("1".equalsIgnoreCase(powFloatString.substring(i, i + 1))) {
                        floatVal += Math.pow(2, -i - 1);
                    }
                }

                value = floatVal * sign;
            }
        } catch (Throwable e) {

        }
        return value;
    }

    public static String padRightZeros(String inputString, int length) {
        String res = "";
        if (inputString == null) {
            inputString = "";
        }
        int strLen = inputString.length();
        res += inputString;
        for (int i = 0; i < length - strLen; i++) {
            res += "0";
        }
        return res;
    }

    public static String getTypeName(int type) {
        String res = "";
        // Only TYPE_TWO gets its own label; TYPE_ONE and every other type share one. getDeviceName
        // and getMetricIndexType split types the same way.
        switch (type) {
            case TYPE_ONE:
                res = TYPE_LABEL_4;
                break;
            case TYPE_TWO:
                res = TYPE_LABEL_1;
                break;
            default:
                res = TYPE_LABEL_4;
                break;
        }
        return res;
    }

    public static String floatToBinary(float f) {
        String res = "";
        try {
            // Float.toHexString gives a form like 0x1.3p5 for 38.0f: an optional minus, a hex
            // fraction after the point, and a decimal power of two after p.
            String floatHexString = Float.toHexString(f);
            StringBuilder sb = new StringBuilder("");
            // 取正负符号
            if ("-".equalsIgnoreCase(floatHexString
                    .substring(0, 1).toString())) {
                sb.append("1");
            } else {
                sb.append("0");
            }
            // 取小数部分
            int start = floatHexString.indexOf(".") + 1;
            int end = floatHexString.indexOf("p");
            String fractionString = floatHexString.substring(start, end);
            // 取exp，产生阶码8位
            int exp = Integer.parseInt(floatHexString.substring(floatHexString.indexOf("p") + 1), 10) + 127;
            sb.append(padLeftZeros(Integer.toBinaryString(exp), 8));
            // 产生尾数23位
            sb.append(padRightZeros(NumUtils.hexToBinary(fractionString, 23), 23));
            if (sb.length() != 32) {
                LogUtils.e(sb.length());
            }
            res = sb.toString();
        } catch (Throwable e) {
            LogUtils.e(e);
            // Any parse error yields 32 zero bits instead of an exception.
            res = "00000000000000000000000000000000";
        }
        return res;
    }

    public static String bytesToBinary(byte[] data) {
        StringBuilder sb = new StringBuilder("");
        String res = null;
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xff reads the byte as unsigned, and leading zeros bring it to 8
                // bits, e.g. -1 gives 11111111 and 5 gives 00000101. Null or empty input returns
                // null.
                String tempString = Integer.toBinaryString(data[i] & 0xff);
                if (tempString.length() < 8) {
                    for (int j = 0; j < 8 - tempString.length(); j++) {
                        sb.append(0);
                    }
                }
                sb.append(tempString);
                sb.append("");
            }
            sb.append("");
            res = sb.toString();
        }
        return res;
    }

    public static int parseTypeCode(String binary) {
        // Bits 1 to 5 hold the type code. Only code 2 maps to TYPE_TWO; every other code,
        // including the 4 that buildPacket writes, maps to TYPE_ONE.
        int typeCode = NumUtils.parseBinaryInt(binary.substring(1, 6));
        int type;
        switch (typeCode) {
            case TYPE_CODE_J:
                type = TYPE_TWO;
                break;
            default:
                type = TYPE_ONE;
                break;
        }
        return type;
    }

    public static String getDeviceName(int type) {
        String dvcName;
        switch (type) {
            case TYPE_ONE:
                dvcName = "婴儿贴";
                break;
            case TYPE_TWO:
                dvcName = "心电贴";
                break;
            default:
                dvcName = "婴儿贴";
                break;
        }
        return dvcName;
    }

    public static String bytesToBitString(byte[] data) {
        StringBuilder sb = new StringBuilder("");
        String res = null;
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                String tempString = Integer.toBinaryString(data[i] & 0xff);
                if (tempString.length() < 8) {
                    for (int j = 0; j < 8 - tempString.length(); j++) {
                        sb.append(0);
                    }
                }
                sb.append(tempString);
                sb.append("");
            }
            sb.append("");
            res = sb.toString();
        }
        return res;
    }

    public static int getColorIconRes(int type) {
        return ArrayUtils.getItemOrDefault(DVC_ICONS, type);
    }

    public static int parseFlag(String binary) {
        // Bit 0 of the packet is the flag; any other parsed value gives 0.
        int flag = NumUtils.parseBinaryInt(binary.substring(0, 1));
        return flag == 1 ? 1 : 0;
    }

    public static byte[] binaryStringToBytes(String data) {
        byte[] res = null;
        if (TextUtils.isEmpty(data)) {
            LogUtils.e("emoty");
            return new byte[0];
        }
        // Exactly 160 characters, 8 for each of 20 bytes, are required. Other lengths or empty
        // input give an empty array.
        if (data.length() != 20 * 8) {
            LogUtils.e("error long");
            return new byte[0];
        }
        res = new byte[20];
        for (int i = 0; i < 20; i++) {
            String subStr = data.substring(i * 8, i * 8 + 8);
            // Values above 127 wrap when cast, e.g. 11111111 becomes -1. A character other than 0
            // or 1 throws NumberFormatException out of this method.
            res[i] = (byte) Integer.parseInt(subStr, 2);
        }
        return res;
    }

    /**
     * 成对比较求最小值和最大值，结果[0]为最小值，[1]为最大值
     */
    public static double[] findMinMax(double[] values) {
        // Only slots 0 and 1 are filled. Example: [5, 2, 9, 1] starts at 5, the pair (2, 9) gives
        // min 2 and max 9, then index 3 is the last slot and 1 lowers the min, giving [1, 9]. An
        // empty array throws on values[0].
        double[] result = new double[3];
        int length = values.length;
        result[0] = result[1] = values[0];
        int compareCount = 0;
        int index;
        for (index = 1; index < length - 1; index += 2) {
            double larger;
            double smaller;
            if (values[index] < values[index + 1]) {
                larger = values[index + 1];
                smaller = values[index];
            } else {
                smaller = values[index + 1];
                larger = values[index];
            }
            compareCount += 3;
            if (result[0] > smaller) {
                result[0] = smaller;
            }
            if (result[1] < larger) {
                result[1] = larger;
            }
        }
        // 元素个数为偶数时，最后一个单独比较
        if (index == length - 1) {
            compareCount += 2;
            if (result[0] > values[length - 1]) {
                result[0] = values[length - 1];
            }
            if (result[1] < values[length - 1]) {
                result[1] = values[length - 1];
            }
        }
        return result;
    }

    public static boolean isInvalidBinary(String binary) {
        // The (byte) cast applies to 20 alone, so the expected length is 160.
        return binary == null || binary.length() != (byte) 20 * 8;
    }

    /**
     * 产生模拟数据包
     */
    public static String buildPacket() {
        StringBuilder sb = new StringBuilder("");
        int flag = TYPE_ZERO;
        sb.append(flag);
        // TYPE_FOUR written in five bits is 00100.
        String typeCode = padLeftZeros(Integer.toBinaryString(TYPE_FOUR), 5);
        sb.append(typeCode);
        int timeOffset = 8;
        // Offset 8 in four bits is 1000. parseTimeOffset appends three zeros and so reads it back
        // as 64.
        sb.append(padLeftZeros(Integer.toBinaryString(timeOffset), 4));
        sb.append(padLeftZeros(Integer.toBinaryString(nextSequence()), 10));
        int metricCount = COUNT_FOUR;
        String binaryFloat = floatToBinary(simulateTemperature());
        binaryFloat = padLeftZeros(binaryFloat, 32);
        // The 32-bit pattern of the temperature from simulateTemperature is reversed end to end,
        // then repeated four times.
        char[] chars = binaryFloat.toCharArray();
        ParseUtils.reverseChars(chars, 0, 32);
        String reverseString = new String(chars);
        for (int i = 0; i < metricCount; i++) {
            sb.append(reverseString);
        }
        // byte<=20
        String res = null;
        // The header of 1 + 5 + 4 + 10 = 20 bits plus 4 × 32 float bits makes 148, so the last
        // branch pads 12 zeros to reach 160.
        int len = sb.length();
        if (len == 20 * 8) {
            res = sb.toString();
        } else if (len > 20 * 8) {
            res = sb.substring(0, 20 * 8).toString();
        } else {
            int flagLen = 20 * 8 - len;
            for (int i = 0; i < flagLen; i++) {
                sb.append("0");
            }
            res = sb.toString();
        }
        return res;
    }

    /**
     * 按位取反
     */
    public static String invertBits(String hexString) {
        char[] chars = hexString.toCharArray();
        String res = "";
        for (int i = 0; i < hexString.length(); i++) {
            // Every character that is not 1, not only 0, becomes 1, e.g. 1010 gives 0101.
            boolean cond = "1".equalsIgnoreCase(hexString.substring(i, i + 1));
            if (cond) {
                res += "0";
            } else {
                res += "1";
            }
        }
        return res;
    }

    public static String formatFloatOneDecimal(float temperature) {
        return formatFloatByMode(temperature, 1);
    }

    public static int getMetricIndexType(int type) {
        int res;
        switch (type) {
            case TYPE_TWO:
                res = 2;
                break;
            default:
                res = 1;
                break;
        }
        return res;
    }

    public static int getShareIconRes(int type) {
        return ArrayUtils.getItemOrDefault(SHARE_ICONS, type);
    }

    public static float getScale(String binaryString) {
        return 1;
    }

    public static int parseSerial(String binary) {
        // Bits 10 to 19 hold the ten-bit sequence buildPacket writes, so results range from 0 to
        // 1023.
        return NumUtils.parseBinaryInt(binary.substring(10, 10 + 10));

    }

    public static int parseTimeOffset(String binary) {
        return NumUtils.parseBinaryInt(binary.substring(6, 10) + "000");
    }

    public static String getMetricName(int type) {
        return ArrayUtils.getStringOrDefault(METRIC_NAMES, type);
    }

    public static String getSubTypeName(int type) {
        return ArrayUtils.getStringOrDefault(SUB_TYPE_NAMES, type);
    }
}
