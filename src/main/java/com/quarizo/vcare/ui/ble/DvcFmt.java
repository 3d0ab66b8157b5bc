/*
 * Rounds floats to the nearest int; halves round upward, e.g. 2.5 gives 3.
 */
package com.quarizo.vcare.ui.ble;

public class DvcFmt {
    public static int round(float value) {
        return Math.round(value);
    }
}
