/*
 * Configures MPAndroidChart charts of two kinds: an ECG line chart with a fixed -1.5 to 2.5
 * left-axis range and paper-style grid lines, and a temperature bar chart fixed at 30 to 42.
 * styleChart picks styleEcgChart or styleTempChart by chart class, and both start from
 * applyBaseStyle. styleEcgAxes, addEcgLimitLines and setLeftAxisFormatter then add grid lines,
 * labels and viewport limits, and resetChart undoes zoom and restores the ECG range.
 * getChartPoints derives how many data points fit across the screen from the display size.
 */
package com.quarizo.vcare.util;

import android.graphics.Color;
import android.graphics.Typeface;

import com.apkfuns.logutils.LogUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.ui.ble.ParseUtils;

import java.util.ArrayList;

public class ChartUtils {
	/**
	 * Mode values for getChartPoints; only landscapeMode changes the formula, and any other value
	 * is treated as portrait.
	 */
	public static final int portraitMode = 0;
	public static final int landscapeMode = 1;

	/**
	 * Builds a solid green line at the given axis value with its label at position; the caller
	 * must add it to an axis for it to be drawn.
	 */
	public static LimitLine createLimitLine(float limit, String label, LimitLine.LimitLabelPosition position) {
		LimitLine ll = new LimitLine(limit, label);
		ll.setLineWidth(1f);
		ll.setLineColor(ResUtils.getColorValue(R.color.green_light));
		ll.disableDashedLine();
		ll.setLabelPosition(position);

		ll.setTextSize(10f);
		ll.setTextColor(ResUtils.getColorValue(R.color.green_light));
		return ll;
	}

	public static BarDataSet createBarDataSet(int type) {
		BarDataSet set1 = null;
		// Both branches start with no entries, so the caller fills them. Type 2 keeps library
		// defaults apart from highlighting; every other type gets a blue set on the left axis with
		// no gap between bars, a fully opaque red highlight and hidden value labels.
		switch (type) {
		case 2:
			set1 = new BarDataSet(new ArrayList<>(),
					ParseUtils.getTypeName(type));
			set1.setHighlightEnabled(true);
			break;
		default:
			set1 = new BarDataSet(new ArrayList<>(),
					ParseUtils.getTypeName(type));
			set1.setHighlightEnabled(true);
			set1.setAxisDependency(YAxis.AxisDependency.LEFT);
			set1.setColor(ResUtils.getColorValue(R.color.blue));
			set1.setBarSpacePercent(0f);
			set1.setHighLightColor(ResUtils.getColorValue(R.color.red));
			set1.setHighLightAlpha(255);
			set1.setValueTextColor(Color.GREEN);
			set1.setValueTextSize(9f);
			set1.setDrawValues(false);
			break;
		}

		return set1;
	}

	public static final String tempUnit = "℃";
	public static final String bpmUnit = "BPM";
	public static final String mvUnit = "mV";

	public static void styleChart(BarLineChartBase chart) {
		// A LineChart gets the ECG style and a BarChart the temperature style; any other subclass
		// is left unchanged.
		if (chart instanceof LineChart) {
			styleEcgChart((LineChart) chart);
		} else if (chart instanceof BarChart) {
			styleTempChart((BarChart) chart);
		}

	}

	// chartType 2: no scaling; otherwise only the x axis scales
	public static void applyBaseStyle(BarLineChartBase chart, int chartType) {
		chart.setDescription("");
		chart.setNoDataText(ResUtils.getStringById(R.string.data_gettting));
		chart.setNoDataTextDescription("");
		// Taps and drags never highlight entries, while dragging still pans the chart.
		chart.setHighlightPerTapEnabled(false);
		chart.setHighlightPerDragEnabled(false);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable dragging
		chart.setDragEnabled(true);

		chart.setPinchZoom(false);

		if (chartType == 2) {
			chart.setScaleEnabled(false);
			chart.setScaleXEnabled(false);
			chart.setScaleYEnabled(false);
		} else {
			chart.setScaleEnabled(true);
			chart.setScaleXEnabled(true);
			chart.setScaleYEnabled(false);
		}
		chart.getAxisLeft().setSpaceTop(0f);
		chart.getAxisLeft().setSpaceBottom(0f);

		chart.setDrawGridBackground(false);

		chart.setBackgroundColor(Color.TRANSPARENT);

		chart.getXAxis().setDrawAxisLine(false);
		Typeface tfLight = Typeface.DEFAULT;

		// The legend is turned off; its form, typeface and colour settings only matter if a caller
		// enables it again.
		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setFormSize(0f);
		l.setEnabled(false);
		l.setTypeface(tfLight);
		l.setTextColor(Color.TRANSPARENT);

		// Values are plotted against the left axis only, which matches the LEFT dependency set on
		// the data sets.
		chart.getAxisRight().setEnabled(false);

	}

	public static void styleEcgChart(LineChart chart) {
		applyBaseStyle(chart, 2);// do not scale

		// With auto scaling off, the fixed y range below stays put instead of following the
		// visible data.
		chart.setAutoScaleMinMaxEnabled(false);
		chart.setGridBackgroundColor(ResUtils.getColorValue(R.color.v1_chart_ecg_bg));

		Typeface tf = Typeface.DEFAULT;

		XAxis xAxis = chart.getXAxis();
		xAxis.setTypeface(tf);
		xAxis.setTextColor(getFontColor());
		xAxis.setDrawGridLines(true);
		xAxis.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setXAxisLineWidth(xAxis, 1);
		xAxis.setDrawAxisLine(false);
		xAxis.setSpaceBetweenLabels(10);

		xAxis.setEnabled(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis leftAxis = chart.getAxisLeft();

		leftAxis.setTypeface(tf);
		// This range matches the nine horizontal lines styleEcgAxes adds every 0.5, and it is the
		// range resetChart restores.
		leftAxis.setAxisMinValue(-1.5f);
		leftAxis.setAxisMaxValue(2.5f);
		leftAxis.setTextColor(getFontColor());
		leftAxis.setInverted(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setYAxisLineWidth(leftAxis, 1);



	}

	/**
	 * Spacing in x index between the vertical ECG limit lines.
	 */
	private static final int ecgIntervalOfLine = 50;

	public static void addEcgLimitLines(LineChart chart, int count) {
		// One line every 50 points, enough to cover count: count 120 gives ceil(2.4) = 3 lines at
		// x 0, 50 and 100, and count 0 adds none. Each call appends to the lines already on the x
		// axis.
		int intervalCount = (int) Math.ceil(count / (float) ecgIntervalOfLine);
		for (int i = 0; i < intervalCount; i++) {
			int point = ecgIntervalOfLine * i;
			LimitLine limitLine = new LimitLine(point);// ecg小格中的线
			limitLine.setLineColor(ResUtils.getColorValue(R.color.v1_chart_ecg_line));
			setLimitLineWidth(limitLine, 3);
			chart.getXAxis().addLimitLine(limitLine);

		}

	}

	/**
	 * Widths for limit lines and grid lines are given in dp and passed through DensityUtils before
	 * being set on the chart.
	 */
	public static void setLimitLineWidth(LimitLine limitLine, float width) {
		limitLine.setLineWidth(DensityUtils.dpToPxFloat(width));
	}

	public static void setXAxisLineWidth(XAxis leftAxis, float width) {
		leftAxis.setGridLineWidth(DensityUtils.dpToPxFloat(width));
	}

	public static void setYAxisLineWidth(YAxis leftAxis, float width) {
		leftAxis.setGridLineWidth(DensityUtils.dpToPxFloat(width));
	}

	public static void styleLineDataSet(LineDataSet set1) {
		set1.setHighlightEnabled(true);
		set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		set1.setColor(ResUtils.getColorValue(R.color.blue));
		set1.setHighLightColor(ResUtils.getColorValue(R.color.red));
		set1.setValueTextColor(Color.GREEN);
		set1.setValueTextSize(9f);
		set1.setDrawValues(false);
		// Circles are switched off on the next line, so this colour only matters if they are
		// turned back on.
		set1.setCircleColor(0x333333);
		set1.setDrawCircles(false);
	}

	private static int getFontColor() {
		return ResUtils.getColorValue(R.color.font_main);
	}

	public static int getPortraitChartPoints() {
		return getChartPoints(portraitMode);
	}

	public static int getLandscapeChartPoints() {
		return getChartPoints(landscapeMode);
	}

	/**
	 * Points scale as 400 times the screen width over the chart height. Landscape uses the long
	 * side as width and the short side minus 44dp and the status bar as height. Portrait uses the
	 * short side and a 200dp height. For example, a short side of 1080 with dp2px(200f) returning
	 * 600 gives 40 * 1080 / 600 * 10 = 720. The result is truncated to an int.
	 */
	public static int getChartPoints(int mode) {
		float pot;
		int h = VCare.get().getResources().getDisplayMetrics().heightPixels;
		int w = VCare.get().getResources().getDisplayMetrics().widthPixels;

		int biggisde = Math.max(h, w);
		int smallside = Math.min(h, w);
		if (mode == landscapeMode) {
			pot = ((40f * biggisde) / (1f * (smallside
					- DensityUtils.dp2px(44f) - ScreenUtils
					.getStatusBarHeight(VCare.get())))) * 10;
			LogUtils.e("test-pot-landscape" + pot);
		} else {
			pot = ((40f * smallside) / (1f * (DensityUtils.dp2px(200f)))) * 10;
			LogUtils.e("test-pot-portrait" + pot);
		}
		return (int) pot;
	}

	public static void styleTempChart(BarLineChartBase chart) {
		applyBaseStyle(chart, 1);// scale x

		// With auto scaling off, the 30 to 42 range set below stays fixed while the x axis is
		// zoomed or panned.
		chart.setAutoScaleMinMaxEnabled(false);

		chart.setGridBackgroundColor(ResUtils.getColorValue(R.color.white));

		Typeface tf = Typeface.DEFAULT;

		XAxis xAxis = chart.getXAxis();
		xAxis.setTypeface(tf);
		xAxis.setTextColor(getFontColor());
		// Grid lines are off on both axes, so the grid colour and width set here only apply if
		// they are enabled again.
		xAxis.setDrawGridLines(false);

		xAxis.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setXAxisLineWidth(xAxis, 1);
		xAxis.setDrawAxisLine(false);
		xAxis.setSpaceBetweenLabels(10);
		xAxis.setEnabled(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis leftAxis = chart.getAxisLeft();

		leftAxis.setTypeface(tf);
		leftAxis.setAxisMinValue(30);
		leftAxis.setAxisMaxValue(42);
		leftAxis.setTextColor(getFontColor());
		leftAxis.setInverted(false);
		leftAxis.setDrawGridLines(false);

		leftAxis.setGridColor(ResUtils.getColorValue(R.color.line_in));
		setYAxisLineWidth(leftAxis, 1);



	}

	public static void setLeftAxisFormatter(BarLineChartBase chart,
			final int type) {
		// With forced label counts, type 2 gets 41 labels, which over the -1.5 to 2.5 ECG range
		// places one label every 0.1. The formatter below blanks most of them. Other types get 7
		// labels.
		if (type == 2) {
			chart.getAxisLeft().setLabelCount(41, true);
		} else {
			chart.getAxisLeft().setLabelCount(7, true);
		}
		chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				if (type == 2) {
					// Float remainder keeps the sign, hence Math.abs. For example, -1.0 % 0.5 is
					// 0, so it shows the value followed by mV, while 0.3 % 0.5 is 0.3 and gives an
					// empty label.
					return  Math.abs(value % 0.5f) < 0.1f ? DataConsts
							.formatOneDecimal(value) + mvUnit : "" ;
				} else {
					return ParseUtils.formatFloatOneDecimal(value)
							+ ResUtils.getStringById(R.string.unit_temp);
				}
			}

		});

		chart.getAxisLeft().setDrawLimitLinesBehindData(true);

	}

	/**
	 * Turns an ECG chart into a bare grid. Both axes are hidden and padding is removed. Limit
	 * lines are drawn behind the trace. The visible x range is capped by the heart-rate maximum,
	 * and every x label is formatted empty.
	 */
	public static void styleEcgAxes(LineChart chart) {
		chart.setAutoScaleMinMaxEnabled(false);
		chart.setScaleEnabled(false);
		chart.setVisibleXRangeMaximumEx(DataConsts
				.getMaxByType(DataConsts.typeHeartRate));

		chart.getXAxis().setLabelsToSkip(DataConsts.getPointCount(2));
		chart.getXAxis().setValueFormatter(new XAxisValueFormatter() {

			@Override
			public String getXValue(String filterOriginalValue, int index,
					ViewPortHandler viewPortHandler) {
				return "";
			}
		});
		chart.getXAxis().setDrawLimitLinesBehindData(true);
		chart.getXAxis().setEnabled(false);

		chart.getAxisLeft().setDrawLimitLinesBehindData(true);

		chart.getAxisLeft().setSpaceTop(0);
		chart.getAxisLeft().setSpaceBottom(0);

		chart.getAxisLeft().setEnabled(false);
		chart.setExtraLeftOffset(0);
		chart.setMinOffset(0);
		chart.getAxisLeft().setGridColor(ResUtils.getColorValue(R.color.v1_chart_ecg_line));
		chart.getAxisLeft().setDrawGridLines(true);
		setYAxisLineWidth(chart.getAxisLeft(), 1);

		chart.getXAxis().setGridColor(ResUtils.getColorValue(R.color.v1_chart_ecg_line));
		chart.getXAxis().setDrawGridLines(true);
		setXAxisLineWidth(chart.getXAxis(), 1);

		// horizontal lines every 0.5 from -1.5 to 2.5
		int limitIndex = 9;
		// i = 0 gives -1.5 and i = 8 gives 2.5; these lines are appended on every call.
		for (int i = 0; i < limitIndex; i++) {
			LimitLine llBottom = new LimitLine(
					0.5f * i - 1.5f);
			llBottom.setLineColor(ResUtils.getColorValue(R.color.v1_chart_ecg_line));
			setLimitLineWidth(llBottom, 3);
			chart.getAxisLeft().addLimitLine(llBottom);

		}
	}

	public static void resetChart(BarLineChartBase<LineData> chart,
			int dataType) {
		// Zoom is reset first, then label skipping and the visible range follow dataType. The y
		// range is always set to the ECG one, whatever the type.
		chart.fitScreen();

		chart.getXAxis().setLabelsToSkip(DataConsts.getPointCount(dataType));
		chart.setVisibleXRangeMaximumEx(DataConsts.getMaxByType(dataType));

		chart.setAutoScaleMinMaxEnabled(false);

		chart.getAxisLeft().setAxisMaxValue(2.5f);
		chart.getAxisLeft().setAxisMinValue(-1.5f);
	}

}
