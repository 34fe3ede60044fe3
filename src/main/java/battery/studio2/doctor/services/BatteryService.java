package battery.studio2.doctor.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import battery.studio2.doctor.receiver.ReceiverStatusBattery;

/**
 * Keeps a ReceiverStatusBattery registered while it runs, so the app's battery broadcast goes out.
 */
public class BatteryService extends Service {

    ReceiverStatusBattery receiverStatusBattery;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiverStatusBattery = new ReceiverStatusBattery();
        receiverStatusBattery.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // register kept the application context, so that is the one to unregister on.
        receiverStatusBattery.unregister(getApplicationContext());
    }
}
