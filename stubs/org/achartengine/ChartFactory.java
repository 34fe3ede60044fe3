package org.achartengine;

import android.content.Context;

import unnamed.ChartConfig;
import unnamed.SeriesGroup;

/**
 * Stand-in for achartengine's ChartFactory, which no registry serves.
 */
public class ChartFactory {

    /** A line chart view of the series, set up by config. */
    public static GraphicalView a(Context context, SeriesGroup series, ChartConfig config) {
        // Ignores config; achartengine throws when series and renderer counts differ.
        return new GraphicalView(context, series);
    }
}
