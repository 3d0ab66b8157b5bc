/*
 * Adapts a generic list to WheelAdapter. The item count is the list's current size, and the
 * maximum length is fixed at construction.
 */
package com.quarizo.vcare.widget.wheel;

import com.quarizo.vcare.recycler.RvHelper;

import java.util.List;

public class ListWheelAdapter<T> implements WheelAdapter {
    /**
     * Matches the -1 that WheelAdapter documents as unlimited for getMaxLength.
     */
    public static final int UNLIMITED = -1;

    private final List<T> items;
    private final int maxLength;

    public ListWheelAdapter(final List<T> items) {
        this.items = items;
        // Without an explicit limit, the maximum length is the list's size at construction time.
        // Items added later don't raise it.
        this.maxLength = RvHelper.size(items);
    }

    public ListWheelAdapter(final List<T> items, final int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    @Override
    public int getItemCount() {
        return RvHelper.size(items);
    }

    @Override
    public String getItem(final int index) {
        if (index >= 0 && index < RvHelper.size(items)) {
        }
        return null;
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }
}
