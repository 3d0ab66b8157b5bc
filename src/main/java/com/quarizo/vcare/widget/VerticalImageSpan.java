package com.quarizo.vcare.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in text, centred on the line. */
public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        canvas.translate(x, top + ((bottom - top) - d.getBounds().height()) / 2f);
        d.draw(canvas);
        canvas.restore();
    }
}
