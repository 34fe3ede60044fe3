package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's multiple-series dataset, which no registry serves: the series one
 * chart shows.
 */
public class SeriesGroup {

    public final List<Series> series = new ArrayList<>();

    public void a(Series s) {
        series.add(s);
    }

    public Series a(int index) {
        return series.get(index);
    }
}
