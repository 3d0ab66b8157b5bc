// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a
// plain renderer stand-in that keeps the data and settings it is given. Only what the app calls.
package com.github.mikephil.charting.utils;

/** Where the chart's content sits inside the view: the view less its offsets. */
public class ViewPortHandler {
    private float chartWidth;
    private float chartHeight;
    private float offsetLeft = 15f;
    private float offsetTop = 15f;
    private float offsetRight = 15f;
    private float offsetBottom = 15f;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public float offsetLeft() {
        return offsetLeft;
    }

    public float offsetRight() {
        return offsetRight;
    }

    public float offsetTop() {
        return offsetTop;
    }

    public float contentHeight() {
        return Math.max(0, chartHeight - offsetTop - offsetBottom);
    }
}
