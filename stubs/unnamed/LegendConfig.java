package unnamed;

import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart's chart legend, which no registry serves. Nothing is drawn, so its
 * settings are ignored.
 */
public class LegendConfig {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    /** Shows or hides the legend. */
    public void e(boolean enabled) {
    }

    public void g(float size) {
    }

    public void a(Typeface typeface) {
    }

    public void a(LegendPosition position) {
    }
}
