package com.github.mikephil.charting.data;

import unnamed.PercentFormatter;

/**
 * Stand-in for MPAndroidChart's PieData, which no registry serves. It keeps its data set; the
 * value text settings are ignored, since nothing is drawn.
 */
public class PieData {

    public final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Formatter for the value texts. */
    public void a(PercentFormatter formatter) {
    }

    /** Value text size. */
    public void a(float size) {
    }

    /** Value text colour. */
    public void c(int color) {
    }
}
