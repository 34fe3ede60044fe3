package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XY series, which no registry serves: a list of points.
 */
public class Series {

    public final List<Double> x = new ArrayList<>();
    public final List<Double> y = new ArrayList<>();
    private double maxX = -Double.MAX_VALUE;

    public Series(String title, int scale) {
    }

    /** Adds the point (x, y). */
    public void a(double x, double y) {
        this.x.add(x);
        this.y.add(y);
        maxX = Math.max(maxX, x);
    }

    /** The largest x; with no points, -Double.MAX_VALUE. */
    public double g() {
        return maxX;
    }

    /** Removes all points. */
    public void c() {
        x.clear();
        y.clear();
        maxX = -Double.MAX_VALUE;
    }
}
