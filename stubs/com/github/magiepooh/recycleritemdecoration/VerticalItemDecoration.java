// Stand-in for RecyclerItemDecoration (com.github.magiepooh.recycleritemdecoration): draws a
// divider after each item by its view type, and optional ones before the first and after the last
// item. Vertical lists get horizontal lines; the horizontal builder gives vertical lines.
package com.github.magiepooh.recycleritemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * The library keeps horizontal lists in a separate HorizontalItemDecoration class. This stub
 * serves both orientations in one class, switched by the vertical flag.
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean vertical;
    private final SparseArray<Drawable> dividers;
    private final Drawable first;
    private final Drawable last;

    VerticalItemDecoration(Builder builder) {
        vertical = builder.vertical;
        dividers = builder.dividers;
        first = builder.first;
        last = builder.last;
    }

    private int size(Drawable d) {
        return d == null ? 0 : Math.max(0, vertical ? d.getIntrinsicHeight() : d.getIntrinsicWidth());
    }

    private Drawable after(RecyclerView parent, int position, int count) {
        if (position == count - 1) {
            return last;
        }
        return dividers.get(parent.getAdapter().getItemViewType(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        int count = parent.getAdapter().getItemCount();
        int before = position == 0 ? size(first) : 0;
        int afterSize = size(after(parent, position, count));
        if (vertical) {
            outRect.set(0, before, 0, afterSize);
        } else {
            outRect.set(before, 0, afterSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int count = parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Drawable d = after(parent, position, count);
            if (d != null) {
                if (vertical) {
                    d.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size(d));
                } else {
                    d.setBounds(child.getRight(), child.getTop(), child.getRight() + size(d), child.getBottom());
                }
                d.draw(c);
            }
            if (position == 0 && first != null) {
                if (vertical) {
                    first.setBounds(child.getLeft(), child.getTop() - size(first), child.getRight(), child.getTop());
                } else {
                    first.setBounds(child.getLeft() - size(first), child.getTop(), child.getLeft(), child.getBottom());
                }
                first.draw(c);
            }
        }
    }

    public static class Builder {
        private final boolean vertical;
        private final SparseArray<Drawable> dividers = new SparseArray<>();
        private Drawable first;
        private Drawable last;

        Builder(boolean vertical) {
            this.vertical = vertical;
        }

        public Builder type(int viewType, Drawable divider) {
            dividers.put(viewType, divider);
            return this;
        }

        public Builder first(Drawable divider) {
            first = divider;
            return this;
        }

        public Builder last(Drawable divider) {
            last = divider;
            return this;
        }

        public VerticalItemDecoration create() {
            return new VerticalItemDecoration(this);
        }
    }
}
