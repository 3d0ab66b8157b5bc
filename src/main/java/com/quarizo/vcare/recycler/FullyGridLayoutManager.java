package com.quarizo.vcare.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that takes the height of all its rows and does not scroll itself, for grids inside a
 * scroll view. The grid's spacing comes from the item decorations the callers add, so the two
 * spacing arguments are not read.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount, float rowSpacing, float columnSpacing) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
