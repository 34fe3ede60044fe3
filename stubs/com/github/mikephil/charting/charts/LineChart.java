package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.LineData;

import unnamed.LegendConfig;
import unnamed.XAxisConfig;
import unnamed.YAxisConfig;

/**
 * Stand-in for MPAndroidChart's LineChart, which no registry serves. It keeps its data and axes so
 * they can be read back, but draws nothing; the look settings are ignored.
 */
public class LineChart extends View {

    private LineData data;
    private Description description = new Description();
    private LegendConfig legend = new LegendConfig();
    private XAxisConfig xAxis = new XAxisConfig();
    private YAxisConfig axisLeft = new YAxisConfig();
    private YAxisConfig axisRight = new YAxisConfig();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data, unlike MPAndroidChart, whose setData also recalculates axis ranges and
     * redraws.
     */
    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public LegendConfig getLegend() {
        return legend;
    }

    public XAxisConfig getXAxis() {
        return xAxis;
    }

    public YAxisConfig getAxisLeft() {
        return axisLeft;
    }

    public YAxisConfig getAxisRight() {
        return axisRight;
    }

    /** Tells the chart its data changed. */
    public void h() {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setTouchEnabled(boolean enabled) {
    }
}
