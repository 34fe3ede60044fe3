package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet, which no registry serves. It keeps its slices; the
 * look settings are ignored, since nothing is drawn.
 */
public class PieDataSet {

    public final List<PieEntry> entries;

    public PieDataSet(List<PieEntry> entries, String label) {
        // The label is dropped; MPAndroidChart keeps it.
        this.entries = entries;
    }

    /** Slice colours, one per slice in order. */
    public void a(List<Integer> colors) {
    }

    /** Space between slices. */
    public void c(float space) {
    }

    /** How far a highlighted slice moves out. */
    public void d(float shift) {
    }

    /** Value line part 1 offset, in percent. */
    public void e(float percent) {
    }

    /** Value line part 1 length. */
    public void f(float length) {
    }

    /** Value line part 2 length. */
    public void g(float length) {
    }
}
