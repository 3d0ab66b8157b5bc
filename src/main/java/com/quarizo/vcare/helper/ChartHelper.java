/*
 * Configures MPAndroidChart charts with two fixed presets: a line chart with a -1.5 to 2.5
 * millivolt axis and a bar chart with a 30 to 42 degree axis. Both presets first reset zoom and
 * set ranges, then call styleChart for the shared look and touch behaviour. Each then sets axis
 * colours and dp-based line widths, and ends with setYAxisFormatter for unit labels. Separate
 * x-axis formatters turn point indexes into clock times, and alignViewsToChart lines up two
 * outside views with the chart's drawing area.
 */
package com.quarizo.vcare.helper;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quarizo.vcare.R;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.DensityUtils;
import com.quarizo.vcare.util.ResUtils;

public class ChartHelper {
	public static final String TEMP_UNIT = "℃";
	public static final String HEART_RATE_UNIT = "BPM";
	public static final String VOLTAGE_UNIT = "mV";
	/**
	 * Used as the vertical offset of x-axis labels in both presets.
	 */
	public static final float X_LABEL_SPACING = 8f;
	
	private static int getFontColor() {
		return ResUtils.getColorValue(R.color.font_main);
	}
	
	/**
	 * Each x index adds a fixed step of 8000 to startTime, so index 3 is formatted from startTime
	 * + 24000; a startTime of 0 blanks every label. The value is captured once, unlike
	 * setXAxisFormatterByEntries.
	 */
	public static void setXAxisTimeFormatter(final long startTime, BarChart chart){
		chart.getXAxis().setValueFormatter(new XAxisValueFormatter() {

			@Override
			public String getXValue(String paramString, int paramInt,
					ViewPortHandler paramViewPortHandler) {
				return startTime == 0 ? "" : DataConsts.formatClockTime(startTime + paramInt * 8000L);
			}
		});
	}
	
	/**
	 * Sets the shared base style: no description, no highlighting on tap or drag, horizontal drag
	 * allowed, no y scaling, and the legend and right axis hidden; it changes neither axis limits
	 * nor x scaling.
	 */
	public static void styleChart(BarLineChartBase chart){
		chart.setDescription("");
		chart.setNoDataText(ResUtils.getStringById(R.string.data_gettting));
		chart.setNoDataTextDescription("");
		
		chart.setHighlightPerTapEnabled(false);
		chart.setHighlightPerDragEnabled(false);
		chart.setTouchEnabled(true);
		
		//允许拖动
		chart.setDragEnabled(true);
		chart.setPinchZoom(false);
		//不允许Y方向缩放
		chart.setScaleYEnabled(false);
		
		// Zero top and bottom space keeps the left axis exactly at the min and max the presets
		// set.
		chart.getAxisLeft().setSpaceTop(0F);
		chart.getAxisLeft().setSpaceBottom(0F);
		chart.getAxisLeft().setDrawLimitLinesBehindData(true);
		
		chart.setDrawGridBackground(false);
		chart.setBackgroundColor(Color.TRANSPARENT);
		chart.getXAxis().setDrawAxisLine(false);
		
		Typeface tf = Typeface.DEFAULT;
		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setFormSize(0f);
		l.setEnabled(false);
		l.setTypeface(tf);
		l.setTextColor(Color.TRANSPARENT);
		chart.getAxisRight().setEnabled(false);
		
		// With auto-scaling off, the y-axis keeps its fixed limits instead of following the
		// visible data.
		chart.setAutoScaleMinMaxEnabled(false);
	}
	
	/**
	 * chartType 2 gives the millivolt format; any other value gives one-decimal degrees.
	 */
	public static void setYAxisFormatter(final BarLineChartBase chart, final int chartType){
		if(chartType == 2){
			// Over setupLineChart's -1.5 to 2.5 range, 41 forced labels fall every 0.1: -1.5, -1.4
			// and so on up to 2.5.
			chart.getAxisLeft().setLabelCount(41, true);
		}else{
			// Over setupBarChart's 30 to 42 range, seven forced labels fall every 2: 30, 32 and so
			// on up to 42.
			chart.getAxisLeft().setLabelCount(7, true);
		}
		chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float paramFloat, YAxis paramYAxis) {
				if(chartType == 2){
					// Only values within 0.1 of a multiple of 0.5 get text, so -1.5, -1.0, -0.5
					// and 0.0 are labelled and the four 0.1 steps between each pair stay blank.
					if (Math.abs(paramFloat % 0.5f) < 0.1f) {
						return DataConsts.formatOneDecimal(paramFloat) + VOLTAGE_UNIT;
					}else{
						return "";
					}
				}else{
					return ParseUtils.formatFloatOneDecimal(paramFloat) + TEMP_UNIT;
				}
			}
		});
	}
	
	/**
	 * Copies the chart's left content offset into view1's left margin and its right offset into
	 * view2's right margin, using the offsets the view-port handler holds at call time. Both views
	 * need MarginLayoutParams. Any failure, such as another params type, is swallowed, and margins
	 * not yet set stay unchanged.
	 */
	public static void alignViewsToChart(BarLineChartBase chart, View view1, View view2){
		try{
			float left = chart.getViewPortHandler().offsetLeft(); 
	   	    float right = chart.getViewPortHandler().offsetRight(); 
	   	    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view1.getLayoutParams();
	   	    params.leftMargin = (int) left;
	   	    view1.setLayoutParams(params);
	   	    params = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
	   	    params.rightMargin = (int) right;
	   	    view2.setLayoutParams(params);
		}catch(Throwable t){}
	}
	
	public static void setupLineChart(LineChart ecgChart) {
		// fitScreen resets any earlier zoom before the visible range and axis limits are applied.
		ecgChart.fitScreen();

		ecgChart.getXAxis().setLabelsToSkip(DataConsts.getPointCount(2));
		ecgChart.setVisibleXRangeMaximumEx(DataConsts.getMaxByType(DataConsts.typeHeartRate));
		ecgChart.getAxisLeft().setAxisMaxValue(2.5f);
		ecgChart.getAxisLeft().setAxisMinValue(-1.5f);
		ecgChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {

			@Override
			public String getXValue(String paramString, int paramInt,
					ViewPortHandler paramViewPortHandler) {
				// Only every 750th index is labelled, as index/250 plus "s", so index 1500 reads
				// "6s" and 1000 is blank.
				return paramInt % 750 == 0 ? (paramInt / 250) + "s" : "";
			}
		});
		styleChart(ecgChart);
		ecgChart.setScaleXEnabled(true);
		
		// ECG--------
		ecgChart.setGridBackgroundColor(ResUtils.getColorValue(R.color.v1_chart_ecg_bg));

		Typeface tf = Typeface.DEFAULT;

		XAxis xl = ecgChart.getXAxis();
		xl.setTypeface(tf);
		xl.setTextColor(getFontColor());
		xl.setDrawGridLines(true);
		xl.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setXAxisLineWidth(xl, 1f);
		xl.setDrawAxisLine(false);
		xl.setSpaceBetweenLabels(10);
		xl.setEnabled(true);
		xl.setYOffset(X_LABEL_SPACING);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis leftAxis = ecgChart.getAxisLeft();
		leftAxis.setTypeface(tf);
		leftAxis.setAxisMinValue(-1.5f);
		leftAxis.setAxisMaxValue(2.5f);
		leftAxis.setTextColor(getFontColor());
		leftAxis.setInverted(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setYAxisLineWidth(leftAxis, 1f);

		setYAxisFormatter(ecgChart, 2);
	}
	
	/**
	 * The three width helpers take dp and convert it to pixels with DensityUtils before handing it
	 * to the library.
	 */
	public static void setLimitLineWidth(LimitLine limitLine, float dp){
		limitLine.setLineWidth(DensityUtils.dpToPxFloat(dp));
	}
	
	public static void setXAxisLineWidth(XAxis axis, float dp){
		axis.setGridLineWidth(DensityUtils.dpToPxFloat(dp));
	}
	
	public static void setYAxisLineWidth(YAxis axis, float dp){
		axis.setGridLineWidth(DensityUtils.dpToPxFloat(dp));
	}
	
	/**
	 * Reads the start time from entries each time a label is drawn, so later start-time changes
	 * show up without rebinding; a null list or a start time of 0 gives blank labels.
	 */
	public static void setXAxisFormatterByEntries(final EntryList entries, BarChart chart){
		chart.getXAxis().setValueFormatter(new XAxisValueFormatter() {

			@Override
			public String getXValue(String paramString, int paramInt,
					ViewPortHandler paramViewPortHandler) {
				return entries == null || entries.getStartTime() == 0 ? "" :
                        DataConsts.formatClockTime(entries.getStartTime() + paramInt * 8000L);
			}
		});
	}
	/**
	 * Bar preset for the 30 to 42 range: no grid lines on either axis, a white grid background,
	 * and labels every 2 degrees with one decimal and the ℃ suffix.
	 */
	public static void setupBarChart(BarLineChartBase chart){
		chart.fitScreen();
		chart.getXAxis().setLabelsToSkip(DataConsts.getPointCount(1));
		chart.setVisibleXRangeMaximum(DataConsts.getMaxByType(DataConsts.typeTemperature));
		chart.getAxisLeft().setAxisMaxValue(42f);
		chart.getAxisLeft().setAxisMinValue(30f);
		styleChart(chart);
		chart.setScaleXEnabled(true);
		
		chart.setGridBackgroundColor(ResUtils.getColorValue(R.color.white));
		Typeface tf = Typeface.DEFAULT;
		XAxis xl = chart.getXAxis();
		xl.setTypeface(tf);
		xl.setTextColor(getFontColor());
		xl.setDrawGridLines(false);
		xl.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setXAxisLineWidth(xl, 1f);
		xl.setDrawAxisLine(false);
		xl.setSpaceBetweenLabels(10);
		xl.setEnabled(true);
		xl.setYOffset(X_LABEL_SPACING);
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTypeface(tf);
		leftAxis.setAxisMinValue(30f);
		leftAxis.setAxisMaxValue(42f);
		leftAxis.setTextColor(getFontColor());
		leftAxis.setInverted(false);
		leftAxis.setDrawGridLines(false);
		leftAxis.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setYAxisLineWidth(leftAxis, 1f);
		setYAxisFormatter(chart, 1);
	}
}
