package battery.studio2.doctor.used;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import battery.studio2.doctor.SystemMonitor;

/**
 * While running, records the traffic into TrafficData once a second, so the CPU monitor's
 * network chart has history when the app comes back. While the main screen's monitor refreshes,
 * its refresh records them instead.
 */
public class DataService extends Service {
    private Handler handler = new Handler();
    /** The monitor's refresh count at the last two runs, the older first. */
    private int[] seenRefreshes = {-1, -1};
    private Runnable recorder = new Runnable() {
        @Override
        public void run() {
            SystemMonitor monitor = SystemMonitor.getInstance(null);
            int refreshes = monitor.speedRefreshes;
            // Samples only when the monitor has not refreshed since the run before last, that is
            // for at least a second, so each second gives one sample.
            if (refreshes == seenRefreshes[0]) {
                monitor.updateNetworkSpeed();
            }
            seenRefreshes[0] = seenRefreshes[1];
            seenRefreshes[1] = refreshes;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!TrafficData.historyEnabled) {
            TrafficData.start();
        }
        handler.post(recorder);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(recorder);
        super.onDestroy();
    }
}
