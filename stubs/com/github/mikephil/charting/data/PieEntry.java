package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieEntry, which no registry serves: one slice of a pie chart.
 */
public class PieEntry {

    public final float value;

    public PieEntry(float value, String label) {
        // The label is dropped; MPAndroidChart's PieEntry keeps it.
        this.value = value;
    }
}
