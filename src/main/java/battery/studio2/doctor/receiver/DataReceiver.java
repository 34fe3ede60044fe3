/*
 * Starts background services when a broadcast arrives, each gated by a stored boolean: "onoff"
 * starts DataService and "notifi" starts NetService, so both, one or neither may start.
 */
package battery.studio2.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import battery.studio2.doctor.services.NetService;
import battery.studio2.doctor.used.DataService;

import unnamed.RomConfig;

public class DataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("------------------->", "run");
        if (RomConfig.getBoolean(context, "onoff"))
            context.startService(new Intent(context, DataService.class));

        if (RomConfig.getBoolean(context, "notifi"))
            context.startService(new Intent(context, NetService.class));
    }
}
