package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description (the text a chart's getDescription() returns),
 * which no registry serves. Nothing is drawn, so it keeps nothing.
 */
public class Description {

    /** Shows or hides the description. */
    public void e(boolean enabled) {
    }
}
