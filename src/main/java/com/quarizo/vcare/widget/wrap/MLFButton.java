package com.quarizo.vcare.widget.wrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The main button of the sign-in screens; disabled while its form is incomplete. */
public class MLFButton extends Button {
    public MLFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
