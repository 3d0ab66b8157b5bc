/*
 * Supports an ECG screen: it animates a waiting text, highlights tabs, sends guarded messages,
 * builds a test pulse for a chart, and copies one 1024-sample window out of an EntryList together
 * with its value range.
 */
package com.quarizo.vcare.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.github.mikephil.charting.data.Entry;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.datastore.entity.XmppMsg;
import com.quarizo.vcare.interf.MsgBox;
import com.quarizo.vcare.util.ResUtils;

import java.util.List;

public class EcgHelper {
	/**
	 * Each call advances one animation frame, so the caller must repeat it. The try covers only
	 * the posting; the runnable itself runs later on the UI thread.
	 */
	public static void animateWaitingText(Activity activity, final TextView tv) {
		if (activity == null || tv == null)
			return;
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String txt = tv.getText().toString().trim();
					if (TextUtils.isEmpty(txt) || !txt.contains("等待中"))
						return;
					// The dot count comes from the current length: bare "等待中" (3 chars) gives 2
					// dots, 4 chars gives 3, 5 gives 1 and 6 gives 2. Repeated calls therefore
					// cycle 1, 3, 2 dots, and any other text is dropped.
					int dot_count = (txt.length() + 1 - 3) % 3 + 1;
					StringBuilder sb = new StringBuilder("等待中");
					for (int i = 0; i < dot_count; i++) {
						sb.append(".");
					}
					tv.setText(sb.toString().trim());
				}
			});
		} catch (Throwable t) {
			LogUtils.e(t);
		}
	}
	
	/**
	 * Needs at least three TextView children; an i outside 0 to 2 leaves all three unselected.
	 */
	public static void selectTab(RadioGroup mTabGroup, int i){
		for (int j = 0; j < 3; j++) {
			TextView view = (TextView) mTabGroup.getChildAt(j);
			if (j == i) {
				view.setTextColor(ResUtils.getColorValue(R.color.blue));
				view.setBackgroundResource(R.drawable.tab_press);
			} else {
				view.setTextColor(ResUtils.getColorValue(R.color.font_main));
				view.setBackgroundResource(R.color.white);
			}
		}
	}
	
	public static void sendMessage(XmppMsg xmppMsg, long userId, MsgBox msgBox){
		if (xmppMsg != null && msgBox != null && userId != 0) {
            msgBox.sendMsg(xmppMsg.toString(), userId);
        }
	}
	/**
	 * Adds labels "0" to count-1 but y entries only at indexes 50 to 99: value 0 at 50–59 and
	 * 90–99 and value 1 at 60–89, forming one square pulse. A count under 50 adds no entries.
	 */
	public static void fillChartData(List<String> xVals, List<Entry> yVals, int count){
		for(int i = 0; i < count; i++){
			xVals.add(String.valueOf(i));
			if((i >= 50 && i < 60) || (i < 100 && i >= 90)){
				yVals.add(new Entry(0, i));
			}else if(i >= 60 && i < 90){
				yVals.add(new Entry(1, i));
			}
		}
	}
	
	/**
	 * index is 1-based, so index 2 copies floats 1024 to 2047; dispDatas must hold 1024 values.
	 * Min and max start at 0, so the range always includes 0. Values at or below -0.999 are copied
	 * but not counted: for -2, 0.5 and -0.3 the result is {-0.3, 0.5}.
	 */
	public static double[] getMinMax(double[] dispDatas, EntryList entries, int index) {
		double min = 0;
		double max = 0;
		int startIndex = (index - 1) * 1024;
		for (int i = 0; i < 1024; i++) {
			dispDatas[i] = entries.getFloats().get(startIndex + i);
			if (dispDatas[i] > -0.999) {
				max = dispDatas[i] > max ? dispDatas[i] : max;
				min = dispDatas[i] < min ? dispDatas[i] : min;
			}
		}
		return new double[] { min, max };
	}
}
