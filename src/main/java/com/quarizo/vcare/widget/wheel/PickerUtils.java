/*
 * Pushes Date, millisecond, time and numeric values into the curved wheel pickers, and gives them
 * a shared look taken from resources. Date and time values go through a Calendar in the default
 * time zone and become the year/month/day or hour/minute fields the pickers take. The style
 * methods read font size, item spacing and colours through RUtils, remove padding and set an item
 * count of five.
 */
package com.quarizo.vcare.widget.wheel;

import android.content.Context;

import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.aigestudio.wheelpicker.widget.curved.WheelHeightPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelTimePicker;
import com.aigestudio.wheelpicker.widget.curved.WheelWeightPicker;
import com.quarizo.vcare.R;

import java.util.Calendar;
import java.util.Date;

public class PickerUtils {

    public static void setDateMillis(WheelDatePicker picker, final long date) {
        // Milliseconds since the epoch are wrapped in a Date and handled by setDate.
        setDate(picker, new Date(date));
    }

    public static void setDate(WheelDatePicker picker, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months run 0 to 11 while the picker takes 1 to 12, hence the +1: January comes
        // from Calendar as 0 and is passed as 1.
        picker.setCurrentDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
    }

    public static void setHeight(final WheelHeightPicker picker, int height) {
        // The height value goes to the picker's setCurrentHour.
        picker.setCurrentHour(height);
    }

    public static void styleHeightPicker(WheelHeightPicker picker, final Context context) {
        // Resources are read on every call, so a configuration change applies the next time the
        // picker is styled.
        final int fontSize = RUtils.getDimensionPixel(R.dimen.wheel_fontsize, context);
        final int space = RUtils.getDimensionPixel(R.dimen.wheel_space, context);
        final int primaryTextColor = RUtils.getColor2(R.color.wheel_text, context);
        final int curtextColor = RUtils.getColor2(R.color.wheel_current, context);
        final int backColor = RUtils.getColor2(R.color.wheel_bg, context);

        picker.setTextColor(primaryTextColor);
        picker.setCurrentTextColor(curtextColor);
        picker.setPadding(0, 0, 0, 0);
        picker.setBackgroundColor(backColor);
        picker.setTextSize(fontSize);
        picker.setItemSpace(space);
        picker.setItemCount(5);
    }

    public static void setTimeMillis(WheelTimePicker picker, final long time) {
        setTime(picker, new Date(time));
    }

    public static void setTime(WheelTimePicker picker, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // HOUR_OF_DAY gives 0 to 23, so 3:30 PM is passed as 15 and 30.
        picker.setCurrentTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    public static void setWeight(final WheelWeightPicker picker, int weight) {
        // The weight value also goes through setCurrentHour on its picker.
        picker.setCurrentHour(weight);
    }

    /**
     * Same settings as styleHeightPicker, applied to the weight picker.
     */
    public static void styleWeightPicker(WheelWeightPicker picker, final Context context) {
        final int fontSize = RUtils.getDimensionPixel(R.dimen.wheel_fontsize, context);
        final int space = RUtils.getDimensionPixel(R.dimen.wheel_space, context);
        final int primaryTextColor = RUtils.getColor2(R.color.wheel_text, context);
        final int curtextColor = RUtils.getColor2(R.color.wheel_current, context);
        final int backColor = RUtils.getColor2(R.color.wheel_bg, context);

        picker.setTextColor(primaryTextColor);
        picker.setCurrentTextColor(curtextColor);
        picker.setPadding(0, 0, 0, 0);
        picker.setBackgroundColor(backColor);
        picker.setTextSize(fontSize);
        picker.setItemSpace(space);
        picker.setItemCount(5);
    }

    /**
     * Takes Object so one call can style either a date or a time picker. Any other type is left
     * untouched, though the resources are still read first.
     */
    public static void styleWheelPicker(Object picker, final Context context) {
        final int fontSize = RUtils.getDimensionPixel(R.dimen.wheel_fontsize, context);
        final int space = RUtils.getDimensionPixel(R.dimen.wheel_space, context);
        final int primaryTextColor = RUtils.getColor2(R.color.wheel_text, context);
        final int curtextColor = RUtils.getColor2(R.color.wheel_current, context);
        final int backColor = RUtils.getColor2(R.color.wheel_bg, context);
        // labelColor is read only here: the date and time pickers get a label colour, while the
        // height and weight styles set none.
        final int labelColor = RUtils.getColor2(R.color.wheel_label, context);

        // Both branches apply identical settings and differ only in the cast.
        if (picker instanceof WheelDatePicker) {
            ((WheelDatePicker) picker).setTextColor(primaryTextColor);
            ((WheelDatePicker) picker).setCurrentTextColor(curtextColor);
            ((WheelDatePicker) picker).setPadding(0, 0, 0, 0);
            ((WheelDatePicker) picker).setBackgroundColor(backColor);
            ((WheelDatePicker) picker).setLabelColor(labelColor);
            ((WheelDatePicker) picker).setTextSize(fontSize);
            ((WheelDatePicker) picker).setItemSpace(space);
            ((WheelDatePicker) picker).setItemCount(5);
        } else if (picker instanceof WheelTimePicker) {
            ((WheelTimePicker) picker).setTextColor(primaryTextColor);
            ((WheelTimePicker) picker).setCurrentTextColor(curtextColor);
            ((WheelTimePicker) picker).setPadding(0, 0, 0, 0);
            ((WheelTimePicker) picker).setBackgroundColor(backColor);
            ((WheelTimePicker) picker).setLabelColor(labelColor);
            ((WheelTimePicker) picker).setTextSize(fontSize);
            ((WheelTimePicker) picker).setItemSpace(space);
            ((WheelTimePicker) picker).setItemCount(5);
        }
    }
}
