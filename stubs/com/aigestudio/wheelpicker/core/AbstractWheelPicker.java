// Stand-in for the AigeStudio WheelPicker library (com.aigestudio.wheelpicker): a wheel of text
// items. It keeps its items and the current one, draws the current item between its neighbours,
// moves one item per drag of an item's height, and tells its listener the selected item.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelPicker extends View implements IWheelPicker {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected OnWheelChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = 0xFF9E9E9E;
    private int currentTextColor = 0xFF2196F3;
    private int itemSpace = 12;
    private int itemCount = 5;
    private float downY;

    public AbstractWheelPicker(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(36);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        this(context);
    }

    @Override
    public void setData(List<String> data) {
        this.data = data;
        itemIndex = Math.min(itemIndex, Math.max(0, data.size() - 1));
        invalidate();
    }

    @Override
    public void setItemIndex(int index) {
        if (data.isEmpty()) {
            return;
        }
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
        if (listener != null) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    public String getCurrentItem() {
        return data.isEmpty() ? "" : data.get(itemIndex);
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setItemCount(int count) {
        itemCount = count;
        requestLayout();
    }

    private float itemHeight() {
        return paint.getTextSize() + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        for (int offset = -itemCount / 2; offset <= itemCount / 2; offset++) {
            int i = itemIndex + offset;
            if (i < 0 || i >= data.size()) {
                continue;
            }
            paint.setColor(offset == 0 ? currentTextColor : textColor);
            canvas.drawText(data.get(i), getWidth() / 2f, centerY + offset * itemHeight() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                notifyState(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (listener != null) {
                    listener.onWheelScrolling(0, dy);
                }
                int steps = (int) (dy / itemHeight());
                if (steps != 0) {
                    downY += steps * itemHeight();
                    setItemIndex(itemIndex - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyState(SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onWheelScrollStateChanged(state);
        }
    }
}
