// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a
// plain renderer stand-in that keeps the data and settings it is given. Only what the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = 0xFF000000;
    protected Typeface mTypeface;
    protected float mTextSize = 10f;
    protected float mYOffset = 5f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }
}
