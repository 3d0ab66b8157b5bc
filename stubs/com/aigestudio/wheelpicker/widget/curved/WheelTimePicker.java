// Stand-in for the AigeStudio WheelPicker library (com.aigestudio.wheelpicker.widget.curved): a
// wheel of the minutes of a day as "HH:mm".
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WheelTimePicker extends WheelCurvedPicker {
    private static final List<String> MINUTES = new ArrayList<>();

    static {
        for (int m = 0; m < 24 * 60; m++) {
            MINUTES.add(String.format(Locale.CHINA, "%02d:%02d", m / 60, m % 60));
        }
    }

    private int labelColor;

    public WheelTimePicker(Context context) {
        super(context);
        setData(MINUTES);
    }

    public WheelTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData(MINUTES);
    }

    public void setCurrentTime(int hour, int minute) {
        setItemIndex(hour * 60 + minute);
    }

    public void setLabelColor(int color) {
        labelColor = color;
        invalidate();
    }
}
