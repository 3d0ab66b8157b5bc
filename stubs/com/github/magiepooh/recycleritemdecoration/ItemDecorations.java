// Stand-in for RecyclerItemDecoration (com.github.magiepooh.recycleritemdecoration), which no
// registry serves: builders of list dividers.
package com.github.magiepooh.recycleritemdecoration;

import android.content.Context;

public class ItemDecorations {
    public static VerticalItemDecoration.Builder vertical(Context context) {
        return new VerticalItemDecoration.Builder(true);
    }

    public static VerticalItemDecoration.Builder horizontal(Context context) {
        return new VerticalItemDecoration.Builder(false);
    }
}
