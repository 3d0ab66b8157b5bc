// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a
// plain renderer stand-in that keeps the data and settings it is given. Only what the app calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendForm mShape = LegendForm.SQUARE;
    private float mFormSize = 8f;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }
}
