/*
 * Returns max*2000+8000 milliseconds regardless of index; for example, max 5 gives 18000.
 */
package com.quarizo.vcare.util;

public class SMockUtils {
    public static long mockTime(int max, int index) {
        return max * 2000 + 8000;
    }
}
