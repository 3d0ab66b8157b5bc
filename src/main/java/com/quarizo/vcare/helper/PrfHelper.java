/*
 * Opens bottom-anchored wheel-picker dialogs for a date, a height in cm and a weight in kg, each
 * bound to an EditText whose tag holds the current value. Each method dismisses the dialog passed
 * in, builds a new MainDialog and seeds the picker from the tag. It then writes the picked value
 * back into both the tag and the text. A tag of the wrong type opens nothing and logs an error.
 */
package com.quarizo.vcare.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.EditText;

import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.aigestudio.wheelpicker.widget.curved.WheelHeightPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelWeightPicker;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.NumUtils;
import com.quarizo.vcare.widget.wheel.MainDialog;
import com.quarizo.vcare.widget.wheel.PickerUtils;

import java.util.Date;

public class PrfHelper {
	/**
	 * Scroll updates write to the field at once, so the negative button closes without restoring
	 * the earlier date; the positive button writes the same value and dismisses.
	 */
	public static void showDatePicker(MainDialog dialog, final EditText et, Context context){
		DealUtils.dismissDialog(dialog);
		// The new dialog is held only by its own listeners and is not returned to the caller.
		final MainDialog dg = new MainDialog(context);
		if(et.getTag() instanceof Date){
			WheelDatePicker picker = new WheelDatePicker(context);
			PickerUtils.styleWheelPicker(picker, context);
			PickerUtils.setDate(picker, (Date) et.getTag());
			dg.setDataChangedListener(new MainDialog.dataChangedListener() {
				@Override
				public void onDataChanged(int title, String data) {
					Date date = MainDialog.parseDate(data);
					et.setTag(date);
					et.setText(FormatUtils.formatChineseDate(date));
				}
			});
			dg.setActionListener(new MainDialog.actionListener() {
				@Override
				public void onAction(int action, String data, MainDialog dialog) {
					if(action == R.id.tv_dialog_positive){
						Date date = MainDialog.parseDate(data);
						et.setTag(date);
						et.setText(FormatUtils.formatChineseDate(date));
						DealUtils.dismissDialog(dialog);
					}else if(action == R.id.tv_dialog_negative){
						DealUtils.dismissDialog(dialog);
					}
				}
			});
			dg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			dg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			dg.setContentView(picker);
			dg.setTag("prf_edit");
			dg.show();
		}else{
			LogUtils.e("test-strange%s", "dialog == null");
		}
	}
	/**
	 * Picker text such as "172cm" is cut before "cm" and parsed, giving tag 172 and text "172 cm";
	 * data without "cm" is ignored.
	 */
	public static void showHeightPicker(MainDialog dialog, final EditText et, Context context){
		DealUtils.dismissDialog(dialog);
		final MainDialog dg = new MainDialog(context);
		if(et.getTag() instanceof Integer){
			WheelHeightPicker picker = new WheelHeightPicker(context);
			PickerUtils.styleHeightPicker(picker, context);
			PickerUtils.setHeight(picker, (Integer) et.getTag());
			dg.setDataChangedListener(new MainDialog.dataChangedListener() {
				@Override
				public void onDataChanged(int title, String data) {
					if(data != null && data.contains("cm")){
						int height = NumUtils.parseIntSafe(data.substring(0, data.indexOf("cm")));
						et.setTag(height);
						et.setText(height + " cm");
					}
				}
			});
			dg.setActionListener(new MainDialog.actionListener() {
				@Override
				public void onAction(int action, String data, MainDialog dialog) {
					if(action == R.id.tv_dialog_positive){
						// When the data lacks "cm", the positive button neither updates the field
						// nor dismisses, so the dialog stays open.
						if(data != null && data.contains("cm")){
							int height = NumUtils.parseIntSafe(data.substring(0, data.indexOf("cm")));
							et.setTag(height);
							et.setText(height + " cm");
							DealUtils.dismissDialog(dialog);
						}
					}else if(action == R.id.tv_dialog_negative){
						DealUtils.dismissDialog(dialog);
					}
				}
			});
			dg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			dg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			dg.setContentView(picker);
			dg.setTag("prf_edit");
			dg.show();
		}else{
			LogUtils.e("test-strange%s", "dialog == null");
		}
	}
	/**
	 * Follows the height flow with "kg": "65kg" becomes tag 65 and text "65 kg", and cancelling
	 * keeps the last scrolled value.
	 */
	public static void showWeightPicker( MainDialog dialog, final EditText et, Context context){
		DealUtils.dismissDialog(dialog);
		final MainDialog dg = new MainDialog(context);
		if(et.getTag() instanceof Integer){
			WheelWeightPicker picker = new WheelWeightPicker(context);
			PickerUtils.styleWeightPicker(picker, context);
			PickerUtils.setWeight(picker, (Integer) et.getTag());
			dg.setDataChangedListener(new MainDialog.dataChangedListener() {
				@Override
				public void onDataChanged(int title, String data) {
					if(data != null && data.contains("kg")){
						int weight = NumUtils.parseIntSafe(data.substring(0, data.indexOf("kg")));
						et.setTag(weight);
						et.setText(weight + " kg");
					}
				}
			});
			dg.setActionListener(new MainDialog.actionListener() {
				@Override
				public void onAction(int action, String data, MainDialog dialog) {
					if(action == R.id.tv_dialog_positive){
						if(data != null && data.contains("kg")){
							int weight = NumUtils.parseIntSafe(data.substring(0, data.indexOf("kg")));
							et.setTag(weight);
							et.setText(weight + " kg");
							DealUtils.dismissDialog(dialog);
						}
					}else if(action == R.id.tv_dialog_negative){
						DealUtils.dismissDialog(dialog);
					}
				}
			});
			dg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			dg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			dg.setContentView(picker);
			dg.setTag("prf_edit");
			dg.show();
		}else{
			// Reached when the tag is not an Integer; the newly built dialog is never shown.
			LogUtils.e("test-strange%s", "dialog == null");
		}
		
	}
}
