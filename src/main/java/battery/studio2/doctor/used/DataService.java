package battery.studio2.doctor.used;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import battery.studio2.doctor.SystemMonitor;

/**
 * While running, records the traffic into TrafficData once a second, so the CPU monitor's
 * network chart has history when the app comes back.
 */
public class DataService extends Service {
    private Handler handler = new Handler();
    private Runnable recorder = new Runnable() {
        @Override
        public void run() {
            SystemMonitor.getInstance(null).updateNetworkSpeed();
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
