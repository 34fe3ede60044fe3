package com.github.mikephil.charting.data;

import java.util.List;

import unnamed.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineData, which no registry serves. It keeps its data sets, which
 * can be removed by index and added.
 */
public class LineData {

    public final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /** Adds a data set. */
    public void a(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    /** Removes the data set at index. */
    public void b(int index) {
        // Throws on a bad index, unlike MPAndroidChart, which returns false.
        dataSets.remove(index);
    }

    /** Recalculates after a change. */
    public void b() {
    }

    /** Tells the data it changed. */
    public void j() {
    }
}
