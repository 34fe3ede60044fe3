package battery.studio2.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import battery.studio2.doctor.model.BatteryInfo;
import battery.studio2.doctor.services.BatteryService;

@RunWith(RobolectricTestRunner.class)
public class BatteryBroadcastTest {

    /**
     * Scale 100 makes level a percent; voltage is fixed so it can be checked to pass through.
     */
    static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("voltage", 4123).putExtra("status", status).putExtra("plugged", plugged);
    }

    /** Sends the intent; returns the BatteryInfo of an ACTION_BATTERY_CHANGED_SEND3 sent last, or null. */
    static BatteryInfo send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast counts; with none sent at all this throws instead of returning
        // null.
        Intent last = sent.get(sent.size() - 1);
        BatteryInfo info = "ACTION_BATTERY_CHANGED_SEND3".equals(last.getAction())
                ? (BatteryInfo) last.getParcelableExtra("battery_info") : null;
        // Cleared so the next call sees only the broadcasts it caused.
        shadowOf(app).clearBroadcastIntents();
        return info;
    }

    @Test
    public void serviceTurnsBatteryChangesIntoAppBroadcastWithTimeLeft() {
        Application app = RuntimeEnvironment.getApplication();
        // Only created, never started: the receivers must be registered in create.
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create();

        // USB at 40%: 60 percent left at the default 144 s a percent = 144 minutes
        BatteryInfo info = send(app, battery(40, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(40, info.level);
        assertEquals(100, info.scale);
        assertEquals(4123, info.voltage);
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, info.plugged);
        // 144 minutes = 2 h 24 min.
        assertEquals(2, info.hoursLeft);
        assertEquals(24, info.minutesLeft);

        // AC at 70%, full counts as charging: 30 percent at 72 s = 36 minutes
        info = send(app, battery(70, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(0, info.hoursLeft);
        assertEquals(36, info.minutesLeft);

        // Discharging at 45%: 45 percent at 864 s = 648 minutes
        info = send(app, battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        // 648 minutes = 10 h 48 min.
        assertEquals(10, info.hoursLeft);
        assertEquals(48, info.minutesLeft);

        // Carries no battery data: the service resends the discharging state from the step before.
        info = send(app, new Intent("ACTION_BATTERY_NEED_UPDATE3"));
        assertEquals(45, info.level);
        assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, info.status);
        assertEquals(648, info.hoursLeft * 60 + info.minutesLeft);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("flagCharger", 0));  // page 1, as AppStartTest checks

        // After destroy nothing answers battery changes, so no SEND3 is the last broadcast.
        service.destroy();
        assertNull(send(app, battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC)));
    }

    @Test
    public void bootCompletedStartsBatteryService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
