package unnamed;

import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart's x axis, which no registry serves. Nothing is drawn, so its
 * settings are ignored.
 */
public class XAxisConfig {

    public enum XAxisPosition {
        BOTTOM
    }

    public void a(XAxisPosition position) {
    }

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }

    public void c(boolean value) {
    }

    public void a(int count, boolean force) {
    }

    public void b(float value) {
    }

    public void d(float value) {
    }

    public void a(Typeface typeface) {
    }

    public void a(float lineLength, float spaceLength, float phase) {
    }
}
