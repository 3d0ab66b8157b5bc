// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), which no registry serves: a
// plain renderer stand-in that keeps the data and settings it is given. Only what the app calls.
package com.github.mikephil.charting.highlight;

/** A highlighted value: its x index and the index of its data set. */
public class Highlight {
    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
