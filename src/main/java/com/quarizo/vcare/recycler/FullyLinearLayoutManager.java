package com.quarizo.vcare.recycler;

import android.content.Context;

import com.quarizo.vcare.util.DensityUtils;

/**
 * A vertical list that takes the height of all its items, for lists inside a scroll view.
 */
public class FullyLinearLayoutManager extends SyLinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /** spacingDp: the gap between items, in dp. */
    public FullyLinearLayoutManager(Context context, float spacingDp) {
        super(context, DensityUtils.dp2px(spacingDp));
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
