package com.quarizo.vcare.widget.wheel;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

/**
 * Has a single callback. Use OnWheelScrollListener as well to learn when scrolling starts and
 * ends.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelCurvedPicker wheel, int oldValue, int newValue);
}
