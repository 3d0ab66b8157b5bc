// Stand-in for the AigeStudio WheelPicker library (com.aigestudio.wheelpicker.widget.curved): a
// wheel of the days from 1900-01-01 to 2100-12-31 as "yyyy-MM-dd".
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WheelDatePicker extends WheelCurvedPicker {
    private static final List<String> DAYS = new ArrayList<>();
    private static final Calendar FIRST = Calendar.getInstance();

    static {
        FIRST.clear();
        FIRST.set(1900, Calendar.JANUARY, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar day = (Calendar) FIRST.clone();
        while (day.get(Calendar.YEAR) <= 2100) {
            DAYS.add(format.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
    }

    private int labelColor;

    public WheelDatePicker(Context context) {
        super(context);
        setData(DAYS);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData(DAYS);
    }

    /** month is 1 to 12. */
    public void setCurrentDate(int year, int month, int day) {
        setItemIndex(DAYS.indexOf(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day)));
    }

    public void setLabelColor(int color) {
        labelColor = color;
        invalidate();
    }
}
