package com.quarizo.vcare.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that takes the height of all its items and does not scroll itself, for lists
 * inside a scroll view. The spacing between items comes from the item decorations the callers
 * add, so the spacing argument is not read.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, float spacing) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
