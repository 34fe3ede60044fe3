package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's y axis, which no registry serves. It keeps its maximum and its
 * limit lines; the other settings are ignored, since nothing is drawn.
 */
public class YAxisConfig {

    public float axisMaximum;
    public final List<LimitLine> limitLines = new ArrayList<>();

    /** Axis maximum. */
    public void d(float max) {
        axisMaximum = max;
    }

    /** Adds a limit line. */
    public void a(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    /** Removes all limit lines. */
    public void m() {
        limitLines.clear();
    }

    public void b(float min) {
    }

    public void a(int count, boolean force) {
    }

    public void g(float size) {
    }

    public void a(float lineLength, float spaceLength, float phase) {
    }

    public void a(boolean enabled) {
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }
}
