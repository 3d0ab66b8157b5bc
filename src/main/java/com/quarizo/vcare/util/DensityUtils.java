package com.quarizo.vcare.util;

import com.quarizo.vcare.VCare;

/** dp to pixels on the app's display. */
public class DensityUtils {
    public static int dp2px(float dp) {
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static float dpToPxFloat(float dp) {
        return dp * VCare.get().getResources().getDisplayMetrics().density;
    }
}
