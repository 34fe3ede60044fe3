package unnamed;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's multiple-series renderer, which no registry serves: how a chart and
 * its series are drawn. It keeps one ChartPoint per series; the other settings are ignored, since
 * nothing is drawn.
 */
public class ChartConfig {

    private final List<ChartPoint> points = new ArrayList<>();

    /** Adds the renderer of the next series. */
    public void a(ChartPoint point) {
        points.add(point);
    }

    /** How many series renderers there are. */
    public int c() {
        return points.size();
    }

    /** The renderer of series index. */
    public ChartPoint a(int index) {
        return points.get(index);
    }

    public void a(String title) {
    }

    public void b(String title) {
    }

    public void c(String title) {
    }

    public void a(double value) {
    }

    public void b(double value) {
    }

    public void c(double value) {
    }

    public void d(double value) {
    }

    public void b(int value) {
    }

    public void c(int value) {
    }

    public void a(float value) {
    }

    public void b(float value) {
    }

    public void c(float value) {
    }

    public void d(float value) {
    }

    public void e(float value) {
    }

    public void g(float value) {
    }

    public void e(double value) {
    }

    public void a(boolean value) {
    }

    public void e(boolean value) {
    }

    public void g(boolean value) {
    }

    public void h(boolean value) {
    }

    public void i(boolean value) {
    }

    public void k(boolean value) {
    }

    public void l(boolean value) {
    }

    public void m(boolean value) {
    }

    public void o(int value) {
    }

    public void q(int value) {
    }

    public void r(int value) {
    }

    public void a(Paint.Align align) {
    }

    public void b(Paint.Align align) {
    }

    public void a(int[] margins) {
    }
}
