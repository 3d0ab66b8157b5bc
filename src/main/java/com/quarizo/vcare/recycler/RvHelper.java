/*
 * Static list helpers: a size that treats null as empty, a page count rounded up, and item
 * inflation that does not attach the view to the parent but replaces its layout params with
 * LinearLayout ones.
 */
package com.quarizo.vcare.recycler;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class RvHelper {
    public static int size(List list) {
        return list == null ? 0 : list.size();
    }
    public static int pageCount(List list, int pageSize) {
        // Multiplying by 1.0 makes the division floating-point so that ceil can round up. For
        // example, 25 items with pageSize 10 give 2.5 and then 3, while a null or empty list gives
        // 0.
        double per = size(list) * 1.0 / pageSize;
        return (int) Math.ceil(per);
    }

    public static View inflateItemView(@LayoutRes int layoutId, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height; these replace whatever params
        // the inflated layout had.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return itemView;
    }

    public static View inflateSizedView(@LayoutRes int layoutId, ViewGroup parent, int width, int height) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return itemView;
    }
}
