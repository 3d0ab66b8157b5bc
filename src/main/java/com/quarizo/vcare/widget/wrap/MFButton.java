package com.quarizo.vcare.widget.wrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The wide main button of a page. */
public class MFButton extends TextView {
    public MFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
