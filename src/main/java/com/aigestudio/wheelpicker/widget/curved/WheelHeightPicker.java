/*
 * A picker wheel offering heights from 5cm to 300cm, starting at 170cm. Each value sits at list
 * index value minus 5, and setCurrentHour is the only way to move the selection by value.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.ICurrentData;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

public class WheelHeightPicker extends WheelCurvedPicker implements ICurrentData, IDigital {
    private int ab;

    private static final List<String> aa = new ArrayList<>();

    static {
        // This builds 296 entries, "5cm" through "300cm", shared by every instance.
        for (int i = 5; i < 301; i++) {
            aa.add(String.valueOf(i) + "cm");
        }
    }

    public WheelHeightPicker(Context context) {
        super(context);
        h();
    }

    public WheelHeightPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        h();
    }

    private void h() {
        // The list goes in through the superclass because this class's own setData always throws.
        super.setData(aa);
        ab = 170;
        setCurrentHour(ab);
    }

    @Override
    public void setCurrentHour(int currentPosition) {
        // The value is clamped to 5..300 before it becomes an index, e.g. 170 selects index 165
        // ("170cm") and 999 selects index 295 ("300cm").
        currentPosition = Math.max(currentPosition, 5);
        currentPosition = Math.min(currentPosition, 300);

        ab = currentPosition;
        setItemIndex(ab - 5);
    }

    @Override
    public void setData(List<String> data) {
        throw new RuntimeException("Set data will not allow here!");
    }

    @Override
    public void setDigitType(int digitType) {
    }
}
