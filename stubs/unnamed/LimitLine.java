package unnamed;

import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart's limit line, which no registry serves: a line across the chart at
 * a value, with a label. It keeps both; its look settings are ignored, since nothing is drawn.
 */
public class LimitLine {

    public enum LimitLabelPosition {
        LEFT_TOP
    }

    public final float limit;
    public final String label;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void a(float value) {
    }

    public void a(int value) {
    }

    public void a(float lineLength, float spaceLength, float phase) {
    }

    public void a(LimitLabelPosition position) {
    }

    public void g(float value) {
    }

    public void a(Typeface typeface) {
    }
}
