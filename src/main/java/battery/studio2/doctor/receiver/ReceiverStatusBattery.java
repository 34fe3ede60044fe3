/*
 * Listens for screen, power and battery broadcasts plus the custom ACTION_BATTERY_NEED_UPDATE3. On
 * a battery change it fills one shared BatteryInfo, estimates time left and rebroadcasts the
 * result as ACTION_BATTERY_CHANGED_SEND3. The estimate is charge time (USB or other) while
 * charging or full, and run time otherwise. A need-update request resends the last stored info,
 * and power connection opens MainActivity. register must run first, since onReceive broadcasts and
 * estimates through the stored context.
 */
package battery.studio2.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.model.BatteryInfo;
import battery.studio2.doctor.services.BatteryService;

import unnamed.BatteryUtils;

public class ReceiverStatusBattery extends BroadcastReceiver {

    /**
     * One instance reused across broadcasts, so it always holds the latest values; a resend before
     * any battery change carries its defaults.
     */
    BatteryInfo batteryInfo = new BatteryInfo();
    Context context = null;

    public final void register(Context context) {
        // The application context is kept so it can be used for broadcasts and estimates beyond
        // any one activity.
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("ACTION_BATTERY_NEED_UPDATE3");

        this.context.registerReceiver(this, filter);
    }

    public final void unregister(Context context) {

        if (context != null) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

            // Missing extras fall back to 0 for the level and -1 for the others.
            batteryInfo.level = intent.getIntExtra("level", 0);
            batteryInfo.scale = intent.getIntExtra("scale", -1);
            batteryInfo.temperature = intent.getIntExtra("temperature", -1);
            batteryInfo.voltage = intent.getIntExtra("voltage", -1);
            batteryInfo.technology = intent.getStringExtra("technology");
            batteryInfo.status = intent.getIntExtra("status", -1);

            boolean isCharging = batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL;
            // A full battery is treated like charging, so it gets a charge-time estimate rather
            // than a run-time one.
            isCharging = batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING
                    || batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL;

            if (isCharging) {
                batteryInfo.plugged = intent.getIntExtra("plugged", -1);
                // Every plug type other than USB uses the AC estimate.
                boolean usbCharge = batteryInfo.plugged == BatteryManager.BATTERY_PLUGGED_USB;
                int remainMinutes;

                if (usbCharge) {
                    remainMinutes = BatteryUtils.estimateUsbChargeTime(this.context, batteryInfo.level);
                } else {
                    remainMinutes = BatteryUtils.estimateAcChargeTime(this.context, batteryInfo.level);
                }
                // Estimates are in minutes, split for display; for example 125 minutes becomes 2
                // hours and 5 minutes.
                batteryInfo.hoursLeft = remainMinutes / 60;
                batteryInfo.minutesLeft = remainMinutes % 60;
            } else {
                int remainMinutes = BatteryUtils.estimateRemainingTime(this.context, batteryInfo.level);
                batteryInfo.hoursLeft = remainMinutes / 60;
                batteryInfo.minutesLeft = remainMinutes % 60;
            }
            // The received intent is reused, so its original battery extras travel along with
            // battery_info.
            intent.setAction("ACTION_BATTERY_CHANGED_SEND3");
            intent.putExtra("battery_info", batteryInfo);
            this.context.sendBroadcast(intent);


        } else if (action.equals("ACTION_BATTERY_NEED_UPDATE3")) {
            intent.setAction("ACTION_BATTERY_CHANGED_SEND3");
            intent.putExtra("battery_info", batteryInfo);
            this.context.sendBroadcast(intent);

        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            // NEW_TASK is required because the activity is started from a receiver context; it is
            // passed flagCharger set to 1.
            Intent i = new Intent(context, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("flagCharger", 1);
            context.startActivity(i);
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            context.startService(new Intent(context, BatteryService.class));
        }
    }
}
