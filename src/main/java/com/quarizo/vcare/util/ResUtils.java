/*
 * Reads colours, colour state lists, strings and dimensions from the application's resources
 * through VCare.get(), so callers need no Context of their own.
 */
package com.quarizo.vcare.util;

import android.content.res.ColorStateList;

import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;

/**
 * 资源工具类
 */

public class ResUtils {
    public static int getColorValue(int colorId) {
        // The colour is resolved without any activity theme, because the application's Resources
        // are used.
        return VCare.get().getResources().getColor(colorId);
    }

    public static void initColorPalette() {
        // 颜色
        int[] colors = new int[]{
                R.color.blue_dark_press,
                //我的页面使用的黑色
                R.color.black,
                // tab try,remind
                R.color.remind,
                // tab bought,cancel
                R.color.cancel,
                // tab cart,drug
                R.color.drug,
                // tab nearme,cold
                R.color.cold,
                // tab all,other
                R.color.other,
        };
    }

    public static ColorStateList getColorStateList2(int colorId) {
        return VCare.get().getResources().getColorStateList(colorId);
    }

    public static String getStringById(int stringId) {
        return VCare.get().getResources().getString(stringId);
    }

    public static int getDimensionOffset(int dimensionId) {
        // Returns the dimension in pixels truncated to an int, e.g. 10.7 px gives 10.
        return VCare.get().getResources().getDimensionPixelOffset(dimensionId);
    }
}
