package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;

import unnamed.ChartAnimator;
import unnamed.Easing;
import unnamed.LegendConfig;

/**
 * Stand-in for MPAndroidChart's PieChart, which no registry serves. It keeps the data it is given
 * and runs the entry animation, but draws nothing; the look settings are ignored.
 */
public class PieChart extends View {

    public PieData data;
    private Description description = new Description();
    private LegendConfig legend = new LegendConfig();

    public final ChartAnimator animator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postInvalidate();
        }
    });

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it; MPAndroidChart's setData also recalculates and redraws.
     */
    public void setData(PieData data) {
        this.data = data;
    }

    /** Highlights the given entries; null clears all highlights. */
    public void a(Object[] highlights) {
    }

    /** Animates the slices in along the y phase. */
    public void a(int durationMillis, Easing.EasingOption easing) {
        animator.animateY(durationMillis, easing);
    }

    public Description getDescription() {
        return description;
    }

    public LegendConfig getLegend() {
        return legend;
    }

    /** Extra offsets: left, top, right, bottom. */
    public void b(float left, float top, float right, float bottom) {
    }

    public void setEntryLabelColor(int color) {
    }

    /**
     * Ignored; MPAndroidChart then shows values as percent of the total.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }
}
