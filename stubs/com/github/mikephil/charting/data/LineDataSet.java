package com.github.mikephil.charting.data;

import java.util.List;

import unnamed.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineDataSet, which no registry serves. It keeps its points; the
 * look settings are ignored, since nothing is drawn.
 */
public class LineDataSet implements ILineDataSet {

    public final List<Entry> entries;
    public final String label;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void a(boolean value) {
    }

    public void a(float value) {
    }

    public void a(int value) {
    }

    public void b(boolean value) {
    }

    public void c(float value) {
    }

    public void c(int value) {
    }

    public void d(float value) {
    }

    public void h(int value) {
    }

    public void i(int value) {
    }
}
