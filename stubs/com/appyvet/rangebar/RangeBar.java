// Stand-in for the RangeBar control (com.appyvet.rangebar), which no registry serves: a bar of
// ticks from tickStart to tickEnd in steps of tickInterval (layout attributes) with two pins.
// It keeps the pins' tick indices, reports every change to its listener and draws the bar.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The stub overrides no touch handling, unlike the library's RangeBar, where the user drags the
 * pins. Here the pins move only through setRangePinsByValue, and the change listener fires only
 * from that call.
 */
public class RangeBar extends View {
    private static final String NS = "http://schemas.android.com/apk/res-auto";

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final float tickStart;
    private final float tickEnd;
    private final float tickInterval;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;
    private IRangeBarFormatter formatter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickStart = attrs == null ? 0 : attrs.getAttributeFloatValue(NS, "tickStart", 0);
        tickEnd = attrs == null ? 5 : attrs.getAttributeFloatValue(NS, "tickEnd", 5);
        tickInterval = attrs == null ? 1 : attrs.getAttributeFloatValue(NS, "tickInterval", 1);
        rightIndex = getTickCount() - 1;
    }

    private int getTickCount() {
        return Math.round((tickEnd - tickStart) / tickInterval) + 1;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /** The value of the tick at tickIndex, as text. */
    public String getPinValue(int tickIndex) {
        float value = tickStart + tickIndex * tickInterval;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        if (leftPinValue > rightPinValue || leftPinValue < tickStart || rightPinValue > tickEnd) {
            throw new IllegalArgumentException("Pins must be within the ticks " + tickStart + "-" + tickEnd);
        }
        leftIndex = Math.round((leftPinValue - tickStart) / tickInterval);
        rightIndex = Math.round((rightPinValue - tickStart) / tickInterval);
        changed();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getPinValue(leftIndex), getPinValue(rightIndex));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float step = getWidth() / (float) Math.max(1, getTickCount() - 1);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(leftIndex * step, y, rightIndex * step, y, paint);
        paint.setTextSize(getHeight() / 4f);
        String left = formatter == null ? getPinValue(leftIndex) : formatter.format(getPinValue(leftIndex));
        String right = formatter == null ? getPinValue(rightIndex) : formatter.format(getPinValue(rightIndex));
        canvas.drawText(left, leftIndex * step, y - 4, paint);
        canvas.drawText(right, rightIndex * step, y - 4, paint);
    }
}
