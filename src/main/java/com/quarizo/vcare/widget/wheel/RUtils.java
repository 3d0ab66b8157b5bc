/*
 * Thin wrappers that resolve colour, colour-state-list, string and dimension resources through the
 * given context's Resources.
 */
package com.quarizo.vcare.widget.wheel;

import android.content.Context;
import android.content.res.ColorStateList;

public class RUtils {

    public static int getColor2(int resId, Context context) {
        return context.getResources().getColor(resId);
    }

    public static ColorStateList getColorStateList3(int resId, Context context) {
        return context.getResources().getColorStateList(resId);
    }

    public static String getString2(int id, Context context) {
        return context.getResources().getString(id);
    }

    public static int getDimensionPixel(int id, Context context) {
        // getDimensionPixelOffset truncates the pixel value rather than rounding, e.g. 10.7px
        // becomes 10.
        return context.getResources().getDimensionPixelOffset(id);
    }
}
