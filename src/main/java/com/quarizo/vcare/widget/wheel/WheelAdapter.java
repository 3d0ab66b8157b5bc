package com.quarizo.vcare.widget.wheel;

/**
 * Text source for a wheel. Callers must handle a null item, and a max length of -1 means no limit.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index     the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets a actual length of data of wheel. -1 is unlimited.
     *
     * @return the length of data.
     */
    int getMaxLength();
}
