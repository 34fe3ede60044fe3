package org.achartengine;

import android.content.Context;
import android.view.View;

import unnamed.SeriesGroup;

/**
 * Stand-in for achartengine's GraphicalView, which no registry serves. It keeps the series it
 * shows but draws nothing.
 */
public class GraphicalView extends View {

    public final SeriesGroup series;

    public GraphicalView(Context context, SeriesGroup series) {
        super(context);
        this.series = series;
    }

    /** Repaints the chart. */
    public void d() {
        postInvalidate();
    }
}
