package com.quarizo.vcare.widget.wheel;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

/**
 * Both methods must be implemented; leave one empty if only the start or only the end matters.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelCurvedPicker wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelCurvedPicker wheel);
}
