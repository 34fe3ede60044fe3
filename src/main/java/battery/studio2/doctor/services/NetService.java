package battery.studio2.doctor.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import battery.studio2.doctor.R;

import unnamed.TrafficMonitor;

/**
 * While running, keeps one ongoing notification showing the down, up and total speed that
 * TrafficMonitor samples.
 */
public class NetService extends Service implements TrafficMonitor.Listener {
    private static final int NOTIFICATION_ID = 7;
    private TrafficMonitor monitor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        monitor = TrafficMonitor.getInstance();
        // A monitor stopped earlier samples again only after a reset.
        monitor.reset();
        monitor.setListener(this);
        monitor.start();
    }

    @Override
    public void onDestroy() {
        monitor.stop();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUpdate(long totalSpeed, long txSpeed, long rxSpeed, long sessionBytes,
            String totalSpeedText, String txSpeedText, String rxSpeedText, String sessionText) {
        // Called on the sampler thread; the notification is replaced under the same id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon6)
                .setContentTitle(totalSpeedText)
                .setContentText(getString(R.string.download) + ": " + rxSpeedText + "  "
                        + getString(R.string.upload) + ": " + txSpeedText)
                .setOngoing(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onStop() {
        // The sampler has ended: its last pass may have shown the notification after onDestroy.
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
