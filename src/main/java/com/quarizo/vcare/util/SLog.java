/*
 * Formats numeric collections as text and sends messages to the Android log or to LogUtils.
 * logLong cuts long text into 4000-character pieces so each fits one Log.e call. logAll first runs
 * string arguments through unescapeJava and keeps the raw text when that throws. Errors inside
 * logAll and logList are caught, so neither of them passes an exception to its caller.
 */
package com.quarizo.vcare.util;

import android.support.annotation.Nullable;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SLog {
    /**
     * Each inner list must hold at least three values. Entries are written as
     * "index->first->-second-third" plus a newline, so [[1.0, 2.0, 3.0]] yields
     * "0->1.0->-2.0-3.0\n". An empty outer list gives "".
     */
    public static String listToString(List<List<Double>> list) {
        int size = list.size();
        StringBuilder data = new StringBuilder("");
        for (int i = 0; i < size; i++) {
            data.append(i + "->" + String.valueOf(list.get(i).get(0)) + "->-"
                    + String.valueOf(list.get(i).get(1)) + "-"
                    + String.valueOf(list.get(i).get(2)));
            data.append("\n");
        }
        return data.toString();
    }

    /**
     * Every value is followed by a comma, so {1.0, 2.0} prints "{1.0,2.0,}" and an empty array
     * prints "{}".
     */
    public static String arrayToString(double[] list) {
        StringBuilder strList = new StringBuilder("{");
        for (double d : list) {
            strList.append(d);
            strList.append(",");
        }
        return strList.append("}").toString();
    }

    /**
     * The message is trimmed first, then cut into 4000-character chunks, each trimmed and logged
     * at error level. A 9000-character message produces chunks of 4000, 4000 and 1000, and a
     * message that trims to nothing logs nothing.
     */
    public final static void logLong(String msg) {
        String REAL_LOG = msg.trim();
        //log common limit size
        int max_str_length = 4000;
        while (REAL_LOG.length() > max_str_length) {
            Log.e("lihua_test", REAL_LOG.substring(0, max_str_length).trim());
            REAL_LOG = REAL_LOG.substring(max_str_length);
        }
        if (REAL_LOG.length() > 0) {
            Log.e("lihua_test", REAL_LOG.trim());
        }
    }

    public final static void logException(Throwable e) {
        if (e != null)
            e.printStackTrace();
    }

    /**
     * A null argument array does nothing. Non-string arguments go to LogUtils unchanged, one call
     * each.
     */
    public final static void logAll(@Nullable Object... args) {
        try {
            if (args != null) {
                for (int i = 0, length = args.length; i < length; i++) {
                    if (args[i] instanceof String) {
                        String msg = String.valueOf(args[i]);
                        try {
                            msg = unescapeJava(msg);
                        } catch (RuntimeException e) {
                            // malformed escape sequence: log the text as given
                        }
                        LogUtils.e(msg);
                    } else {
                        LogUtils.e(args[i]);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every element in row order, with one LogUtils call per value.
     */
    public final static void logMatrix(double araryTwo[][]) {
        for (double[] ds : araryTwo) {
            for (double d : ds) {
                LogUtils.e(d);
            }
        }
    }

    private static String unescapeJava(String str) {
        int sz = str.length();
        StringBuffer result = new StringBuffer(sz);

        int i = 0;
        while (i < sz) {
            char ch = str.charAt(i++);

            // handle escape sequences
            if (ch == '\\') {
                ch = str.charAt(i++);
                if (ch == 'u') {
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        ch = str.charAt(i++);
                        switch (ch) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + ch - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + ch - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + ch - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }

                    }
                    result.append((char) value);
                } else {
                    if (ch == 't') {
                        ch = '\t';
                    } else if (ch == 'r') {
                        ch = '\r';
                    } else if (ch == 'n') {
                        ch = '\n';
                    } else if (ch == 'f') {
                        ch = '\f';
                    }
                    result.append(ch);
                }
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * All arguments go into one list so LogUtils prints them in a single call. Failures are
     * dropped without any output.
     */
    public final static void logList(Object... args) {
        try {
            if (args != null) {
                int length = args.length;
                List<Object> objects = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    objects.add(args[i]);
                }
                LogUtils.e(objects);
            }
        } catch (Throwable e) {
        }
    }
}
