/*
 * A picker wheel offering weights from 5kg to 400kg, starting at 55kg. Each value sits at list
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

public class WheelWeightPicker extends WheelCurvedPicker implements ICurrentData, IDigital {
    private int ab;

    private static final List<String> aa = new ArrayList<>();

    static {
        // This builds 396 entries, "5kg" through "400kg", shared by every instance.
        for (int i = 5; i < 401; i++) {
            aa.add(String.valueOf(i) + "kg");
        }
    }

    public WheelWeightPicker(Context context) {
        super(context);
        h();
    }

    public WheelWeightPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        h();
    }

    private void h() {
        // The list goes in through the superclass because this class's own setData always throws.
        super.setData(aa);
        ab = 55;
        setCurrentHour(ab);
    }

    @Override
    public void setCurrentHour(int currentPosition) {
        // The value is clamped to 5..400 before it becomes an index, e.g. 55 selects index 50
        // ("55kg") and 0 selects index 0 ("5kg").
        currentPosition = Math.max(currentPosition, 5);
        currentPosition = Math.min(currentPosition, 400);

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
