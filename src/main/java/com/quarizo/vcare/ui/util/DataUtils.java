/*
 * Converts beat timing into per-minute rates and derives summary values from lists of points, each
 * a list of Doubles whose element 0 is a time in milliseconds. getMaxRate and calcWeightedArea
 * walk those lists point by point. The isReady methods compare the current wall-clock time against
 * a start time. Each rate is 60000 divided by twice the interval, so an interval of 500 gives 60.
 */
package com.quarizo.vcare.ui.util;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {
    public static double intervalToRate(double interval) {
        long millisecondsPerMinute = 60 * 1000;
        // With interval 500 this is 60000 / 1000 = 60, and the abs makes a negative interval give
        // the same rate as the positive one.
        double numHeartbeatsPerMinute = millisecondsPerMinute / (2 * interval);
        return Math.abs(numHeartbeatsPerMinute);
    }

    public static float getMaxRate(List<List<Double>> data) {
        float lastHr = 0, maxHr = -1;
        List<Double> datas = new ArrayList<>();
        // get data[0]
        for (int i = 0, size = data.size(); i < size; i++) {
            datas.add(data.get(i).get(0));
        }

        if (datas.size() != 0) {
            // Rates come from each pair of neighbouring timestamps, and with fewer than two points
            // the loop does not run and -1 is returned.
            for (int i = 0, size = datas.size(); i < size - 1; i++) {
                try {
                    double nextMillis = datas.get(i + 1);
                    double lastMillis = datas.get(i);
                    long millisecondsPerMinute = 60 * 1000;
                    // There is no abs here, so timestamps that go backwards give negative rates;
                    // equal timestamps give Infinity, since double division by zero does not
                    // throw, and that then becomes the maximum.
                    double numHeartbeatsPerMinute = millisecondsPerMinute / (2 * (nextMillis - lastMillis));
                    lastHr = (float) numHeartbeatsPerMinute;
                    maxHr = lastHr > maxHr ? lastHr : maxHr;
                } catch (Throwable t) {
                    // keep the current maximum
                }
            }
        }
        return maxHr;
    }

    /**
     * 计算总面积，要求数据已补全
     */
    public static long calcWeightedArea(List<List<Double>> data, float lowThres, float highThres) {
        double total = 0;
        // With fewer than two points the area is 0.
        if (data == null || data.size() < 2) {
            return 0;
        }
        List<Double> datas = new ArrayList<>();
        // get data[0]
        for (int i = 0, size = data.size(); i < size; i++) {
            datas.add(data.get(i).get(0));
        }

        if (datas.size() == 0) {
            return 0;
        }
        // pre set
        double lastTime = 0, nextTime = 0;
        for (int i = 0, size = datas.size(); i < size; i++) {
            // Element 3 (hr) is tested against elements 5 and 4, and the span since the previous
            // point counts twice when hr is at or above element 5 or at or below element 4.
            nextTime = data.get(i).get(0);

            double hr = data.get(i).get(3);
            double nxtThres = data.get(i).get(4);
            double thisThres = data.get(i).get(5);
            // Example: times 0, 2, 4 with only the last two points outside give (2-0)*2 + (4-2)*2
            // = 8; when the first point is outside, it adds twice its own time.
            if (hr >= thisThres || hr <= nxtThres) {
                if (i == 0) {
                    total += 2 * nextTime;
                } else {
                    total += (nextTime - lastTime) * 2;
                }
            }
            lastTime = nextTime;
        }
        return (long) Math.floor(total);
    }

    public static Double defaultRate() {
        return 60d;
    }

    /**
     * 计算指定时间点判断ready
     *
     * @param isStart         是否开始
     * @param needsExtraWait  是否需等待额外时长
     * @param start           开始时间
     * @param one20Start      相对开始时间的额外时长
     * @return 是否就绪
     */
    public static boolean isReadyAfter8s(boolean isStart, boolean needsExtraWait, long start, long one20Start) {
        // Ready only when started, at least 8000 ms have passed since start, and, if
        // needsExtraWait, the time is strictly past start + one20Start; with one20Start below 8000
        // the 8 s gate decides alone.
        boolean isReady = false;
        if (!isStart) {
            isReady = false;
        } else {
            // after 8s
            if (System.currentTimeMillis() < start + 8000) {
                isReady = false;
            } else {
                if (needsExtraWait) {
                    isReady = System.currentTimeMillis() > start + one20Start;
                } else {
                    isReady = true;
                }
            }
        }

        return isReady;
    }

    public static boolean isReadyAfterOffset(boolean isStart, boolean needsExtraWait, long start, long one20Start, long offset) {
        // Same rule as isReadyAfter8s with the 8000 ms gate replaced by offset: start 1000, offset
        // 3000 and no extra wait give true from time 4000 on.
        boolean isReady = false;
        if (!isStart) {
            isReady = false;
        } else {
            // after offset
            if (System.currentTimeMillis() < start + offset) {
                isReady = false;
            } else {
                if (needsExtraWait) {
                    isReady = System.currentTimeMillis() > start + one20Start;
                } else {
                    isReady = true;
                }
            }
        }

        return isReady;
    }

    public static boolean isReadyAfter4s(boolean isStart, boolean needsExtraWait, long start, long one20Start) {
        // Same rule with a 4000 ms gate.
        boolean isReady = false;
        if (!isStart) {
            isReady = false;
        } else {
            // after 4s
            if (System.currentTimeMillis() < start + 4000) {
                isReady = false;
            } else {
                if (needsExtraWait) {
                    isReady = System.currentTimeMillis() > start + one20Start;
                } else {
                    isReady = true;
                }
            }
        }
        return isReady;
    }
}
