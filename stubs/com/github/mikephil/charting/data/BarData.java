// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a
// plain renderer stand-in that keeps the data and settings it is given. Only what the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData() {
        super(null, null);
    }

    public BarData(List<String> xVals) {
        super(xVals, null);
    }

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, new java.util.ArrayList<>(java.util.Collections.singletonList(dataSet)));
    }
}
