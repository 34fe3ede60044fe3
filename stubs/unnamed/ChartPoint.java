package unnamed;

/**
 * Stand-in for achartengine's XY series renderer, which no registry serves: how one series is
 * drawn. Nothing is drawn, so its settings are ignored.
 */
public class ChartPoint {

    public void a(int value) {
    }

    public void a(PointShape shape) {
    }

    public void b(boolean value) {
    }
}
