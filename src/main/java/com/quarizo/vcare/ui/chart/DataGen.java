/*
 * Builds MPAndroidChart line and bar data, each with a single data set, for chart views to show.
 * Each *FromValues method fills a list of count entries that all hold the value range, at x
 * indices 0 to count-1. It then passes that list to createLineData or createBarData. Those pair
 * the entries with the labels "0" to "count-1" from createLabels, and apply fixed colors, widths
 * and a left-axis dependency.
 */
package com.quarizo.vcare.ui.chart;

import android.graphics.Color;

import com.apkfuns.logutils.LogUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.quarizo.vcare.R;
import com.quarizo.vcare.util.DensityUtils;
import com.quarizo.vcare.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/** Charts数据生成 */
public class DataGen {

  public static LineData createLineDataFromValues(int count, float range) {
    List<Entry> vals = createEntries(count, range);
    return createLineData(vals);
  }

  public static List<Entry> createEntries(int count, float range) {
    ArrayList<Entry> vals = new ArrayList<Entry>();

    for (int i = 0; i < count; i++) {
      // The value does not depend on i, so count 3 and range 5 give the entries (5,0), (5,1),
      // (5,2), which draw as a flat series.
      float val = (range);
      // Entry takes the value first and the x index second; the index matches the label at the
      // same position in createLabels.
      vals.add(new Entry(val, i));
    }
    return vals;
  }

  public static LineData createLineData(List<Entry> vals) {
    // Labels are built from the entry count, so an empty list gives a chart with no x labels.
    LineData d = new LineData(createLabels(vals.size()));
    LineDataSet set = new LineDataSet(vals, "Line DataSet");
    set.setColor(ResUtils.getColorValue(R.color.blue));
    set.setHighlightEnabled(true);
    set.setHighLightColor(ResUtils.getColorValue(R.color.red));
    set.setLineWidth(2f);

    set.setCircleColor(Color.rgb(240, 238, 70));
    set.setCircleRadius(5f);

    set.setFillColor(Color.rgb(240, 238, 70));

    // Circles are turned off, so the circle color, radius and hole settings have no visible effect
    // unless this is set to true.
    set.setDrawCircles(false);
    set.setDrawCircleHole(true);
    set.setDrawValues(false);
    set.setValueTextSize(10f);
    set.setValueTextColor(Color.rgb(240, 238, 70));
    set.setAxisDependency(YAxis.AxisDependency.LEFT);
    set.setDrawFilled(true);
    // Dash and gap lengths are in pixels, so both are converted from 10dp to keep the pattern the
    // same size on any screen density.
    set.enableDashedLine(DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), 0f);
    // This red fill replaces the yellow fill color set above; only the last setFillColor call
    // takes effect.
    set.setFillColor(ResUtils.getColorValue(R.color.red));
    set.setFillAlpha(222);
    // The area is filled between the line and y = 36, whatever the data holds; the current maximum
    // y is only logged each time the position is asked for.
    set.setFillFormatter(new FillFormatter() {
      @Override
      public float getFillLinePosition(LineDataSet dataSet, LineDataProvider dataProvider) {
        LogUtils.e(dataProvider.getLineData().getYMax());
        return 36;
      }
    });
    d.addDataSet(set);
    return d;
  }

  public static BarData createBarDataFromValues(int count, float range) {
    List<BarEntry> vals = createBarEntries(count, range);
    return createBarData(vals);
  }

  public static List<BarEntry> createBarEntries(int count, float range) {
    ArrayList<BarEntry> vals = new ArrayList<BarEntry>();

    for (int i = 0; i < count; i++) {
      float val = (range);
      vals.add(new BarEntry(val, i));
    }
    return vals;
  }

  public static BarData createBarData(List<BarEntry> vals) {

    BarData d = new BarData(createLabels(vals.size()));
    BarDataSet set = new BarDataSet(vals, "DataSet");
    set.setHighlightEnabled(true);
    set.setAxisDependency(YAxis.AxisDependency.LEFT);
    set.setColor(ResUtils.getColorValue(R.color.blue));
    // A space percent of zero leaves no gap between neighbouring bars.
    set.setBarSpacePercent(0f);
    set.setHighLightColor(ResUtils.getColorValue(R.color.red));
    set.setHighLightAlpha(255);
    set.setValueTextColor(Color.GREEN);
    set.setValueTextSize(9f);
    set.setDrawValues(false);

    d.addDataSet(set);
    set.setAxisDependency(YAxis.AxisDependency.LEFT);

    return d;
  }

  public static List<String> createLabels(int count) {

    ArrayList<String> the = new ArrayList<String>();

    for (int i = 0; i < count; i++) {
      // Each label is its index as text, so count 3 gives "0", "1", "2".
      the.add(String.valueOf(i));
    }
    return the;
  }

  public static void empty() {
  }
}
