package com.quarizo.vcare.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.OnChartGestureListener;

/** Chart gesture listener whose callbacks do nothing unless overridden. */
public class SimpleGstListener implements OnChartGestureListener {
    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }
}
