package battery.studio2.doctor.used;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest network speeds and their histories, which SystemMonitor.recordTraffic fills and the
 * CPU monitor's network chart reads.
 */
public class TrafficData {
    public static Long currentDown = 0L;
    public static Long currentUp = 0L;
    public static List<Long> downHistory = new ArrayList<>();
    public static List<Long> upHistory = new ArrayList<>();
    public static boolean historyEnabled = false;

    /**
     * Fills each history with 300 zero samples, one per point of the chart's x axis, and turns
     * history on.
     */
    public static void start() {
        downHistory.clear();
        upHistory.clear();
        for (int i = 0; i < 300; i++) {
            downHistory.add(0L);
            upHistory.add(0L);
        }
        historyEnabled = true;
    }
}
