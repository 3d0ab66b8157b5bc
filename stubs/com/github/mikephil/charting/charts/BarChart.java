// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a
// plain renderer stand-in that keeps the data and settings it is given. Only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
