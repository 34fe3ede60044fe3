package unnamed;

import static battery.studio2.doctor.SystemMonitorTest.openPage;
import static battery.studio2.doctor.SystemMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import battery.studio2.doctor.Activity0_Splash;
import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.services.BatteryService;

@RunWith(RobolectricTestRunner.class)
public class FastChargeFragmentTest {

    /** Opens MainActivity on the fast-charging page, as a charger plug-in does. */
    static FastChargeFragment open() {
        // Cleared so no rate dialog comes up at launch; the tests read ShadowDialog's latest
        // dialog and would otherwise find it.
        Activity0_Splash.rateDialogPending = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flagCharger", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return openPage(main, 1, FastChargeFragment.class);
    }

    @Test
    public void pageShowsTheBatteryBroadcastAndMonitorFigures() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BatteryService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();
        // Zeroed after the delivery, so the 40, the 100 and the charging state read after open()
        // can only come from the resent reading.
        MainActivity.batteryLevel = MainActivity.scale = 0;
        MainActivity.isCharging = false;
        MainActivity.cpuPercent = 12;
        MainActivity.availableMemoryPercent = 25;
        MainActivity.txSpeed = 2048;
        MainActivity.rxSpeed = 10240;
        MainActivity.temperature = 41.3f;
        MainActivity.voltage = 4000;  // "4.0" once made substring(0, 4) throw

        // The page asks for the last reading when it resumes; the service's receiver resends it
        FastChargeFragment page = open();
        assertEquals(40, MainActivity.batteryLevel);
        assertTrue(MainActivity.isCharging);
        assertEquals(100, MainActivity.scale);
        assertEquals(2, MainActivity.timeLeftHours);  // USB: 60 % at 144 s = 144 minutes
        assertEquals(24, MainActivity.timeLeftMinutes);

        page.updateViews();
        assertEquals("40%", page.getView().findViewById(R.id.waveLoadingbattery).getContentDescription());
        // Worked numbers: RAM shows 100 - 25 = 75.0 %, 2048 and 10240 bytes are 2.0 and 10.0 KB,
        // 41.3 * 1.8 + 32 = 106.3 °F, and 4000 / 1000 = 4.00V.
        assertEquals("12 %", text(page.getView(), R.id.tv_cpu));
        assertEquals("75.0 %", text(page.getView(), R.id.tv_ram));
        assertEquals("2.0 KB", text(page.getView(), R.id.tv_networkSend));
        assertEquals("10.0 KB", text(page.getView(), R.id.tv_networkDowload));
        assertEquals("41.3 °C", text(page.getView(), R.id.tv_tempC));
        assertEquals("106.3 °F", text(page.getView(), R.id.tv_tempF));
        assertEquals("4.00V", text(page.getView(), R.id.tv_vol));
        assertEquals("Time until full", text(page.getView(), R.id.battery_info_remaining_time_label));
        assertEquals("2 h 24", text(page.getView(), R.id.battery_info_remaining_time_value));
        assertEquals("Fast charging", text(page.getView(), R.id.tx_status));
    }

    @Test
    public void chargeStageFollowsLevelAndChargingState() {
        FastChargeFragment page = open();
        View root = page.getView();
        View fast = root.findViewById(R.id.imgfastcharge), full = root.findViewById(R.id.img_full),
                trickle = root.findViewById(R.id.img_trick), time = root.findViewById(R.id.battery_info_remaining_time_value);
        MainActivity.isCharging = true;
        MainActivity.scale = 100;
        MainActivity.voltage = 800;
        // Stage bounds at scale 100: up to 80 is fast, 81 to 99 is full, and 100 is trickle.
        Object[][] cases = {{80, "Fast charging", fast}, {81, "Full charge", full}, {99, "Full charge", full},
                {100, "Trickle charge", trickle}};
        for (Object[] c : cases) {
            MainActivity.batteryLevel = (Integer) c[0];
            page.updateViews();
            assertEquals(c[1], text(page.getView(), R.id.tx_status));
            for (View image : Arrays.asList(fast, full, trickle)) {
                // Only the image of the current stage is animated; the assert message carries the
                // level.
                assertEquals(c[0] + "%", image == c[2], image.getAnimation() != null);
            }
        }
        assertEquals("0.80V", text(page.getView(), R.id.tv_vol));
        // Full while charging: the full status instead of the countdown
        assertEquals(View.INVISIBLE, time.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.status).getVisibility());

        MainActivity.isCharging = false;
        page.updateViews();
        for (View image : Arrays.asList(fast, full, trickle)) assertNull(image.getAnimation());
        assertEquals(View.GONE, root.findViewById(R.id.tx_status).getVisibility());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.status).getVisibility());
        // unplugged after the full charge: the label comes back with the countdown
        assertEquals(View.VISIBLE, root.findViewById(R.id.battery_info_remaining_time_label).getVisibility());
        assertEquals("Time left", text(page.getView(), R.id.battery_info_remaining_time_label));
    }

    @Test
    public void fastChargeButtonDimsKillsAppsTurnsRadiosOffOrAsksForWriteSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);

        FastChargeFragment page = open();
        page.getView().findViewById(R.id.btn_fastcharging).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The task pauses 2.5 s before the radios go off, then shows the done dialog
        long deadline = System.currentTimeMillis() + 8000;
        // The task runs on a real background thread, so the loop waits in wall time and idles the
        // main looper to run what it posts. After 8 s it gives up, and the asserts below then fail
        // instead of hanging.
        while (ShadowDialog.getLatestDialog() == progress && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing() && done.findViewById(R.id.btn_okop) != null);
        assertFalse(progress.isShowing());
        // 0 is SCREEN_BRIGHTNESS_MODE_MANUAL.
        assertEquals(0, Settings.System.getInt(resolver, "screen_brightness_mode", -1));
        assertEquals(0, Settings.System.getInt(resolver, "screen_brightness", -1));
        // The shadow records the package last passed to killBackgroundProcesses.
        assertEquals("com.example.other",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());

        // Without the write-settings grant the grant screen opens instead
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // MODE_ERRORED for the write-settings op is what makes canWrite false here. The start list
        // is cleared so that the next started activity is the grant screen.
        assertFalse(Settings.System.canWrite(app));
        shadowOf(app).clearNextStartedActivities();
        page.getView().findViewById(R.id.btn_fastcharging).performClick();
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
    }

    @Test
    public void radiosGoOffWithoutBluetoothAndWhenThePageIsLeftDuringThePause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Bluetooth unsupported, getDefaultAdapter returns null, so the radio step must run
        // without an adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // no Bluetooth on the page that stays; each page left during the pause
        Object[][] cases = {{1, FastChargeFragment.class, R.id.btn_fastcharging, false},
                {0, BatterySaverFragment.class, R.id.btn_optimus, true}, {1, FastChargeFragment.class, R.id.btn_fastcharging, true}};
        // Each row gives the page index, the page class, its button, and whether the page is
        // destroyed during the pause.
        for (Object[] page : cases) {
            boolean leave = (Boolean) page[3];
            wifi.setWifiEnabled(true);
            Activity0_Splash.rateDialogPending = false;
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("flagCharger", 1)).setup();
            View root = openPage(main.get(), (Integer) page[0], (Class<? extends Fragment>) page[1]).getView();
            // 255 marks the starting brightness; the first loop waits until it changes, which is
            // when the pause begins.
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            root.findViewById((Integer) page[2]).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            long deadline = System.currentTimeMillis() + 8000;
            // the pause begins once the low brightness is written
            while (leave && Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1) == 255
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
            }
            // Destroys the page while the task is still pausing, before the radios go off.
            if (leave) main.pause().stop().destroy();
            // A page that stays waits for both Wi-Fi off and the done dialog; a page that is left
            // waits only for Wi-Fi off, as no dialog comes.
            while ((wifi.isWifiEnabled() || !leave && ShadowDialog.getLatestDialog() == progress)
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(wifi.isWifiEnabled());
            // the done dialog shows only on a page that is still there
            assertEquals(page[1] + " left " + leave, !leave, ShadowDialog.getLatestDialog() != progress);
        }
    }

    @Test
    public void shortcutButtonsOpenTheirSettingsScreens() {
        Application app = RuntimeEnvironment.getApplication();
        FastChargeFragment page = open();
        shadowOf(app).clearNextStartedActivities();
        int[] buttons = {R.id.battery, R.id.deactive, R.id.offscreen, R.id.gps, R.id.app, R.id.wifihost};
        List<String> opened = new ArrayList<>();
        for (int id : buttons) {
            page.getView().findViewById(id).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Explicit intents are compared by class name and the others by action, in button
            // order.
            opened.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        assertEquals(Arrays.asList(Intent.ACTION_POWER_USAGE_SUMMARY, Settings.ACTION_SECURITY_SETTINGS,
                Settings.ACTION_DISPLAY_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                Settings.ACTION_APPLICATION_SETTINGS, "com.android.settings.TetherSettings"), opened);
    }

    @Test
    public void rateDialogShowsAtLaunchCounts3_6_8_9OncePerLaunch() {
        List<Integer> shownAt = new ArrayList<>();
        // Launch counts persist across the ten launches of this test; each launch goes through the
        // splash and then the MainActivity intent it starts. getShownDialogs keeps every dialog
        // shown so far, so only growth counts as a new dialog.
        for (int launch = 1; launch <= 10; launch++) {
            int before = ShadowDialog.getShownDialogs().size();
            Activity0_Splash splash = Robolectric.buildActivity(Activity0_Splash.class).setup().get();
            Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
            if (ShadowDialog.getShownDialogs().size() > before) {
                assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnRate));
                shownAt.add(launch);
            }
            if (launch == 9) {  // the same launch opening the page again shows nothing more
                Robolectric.buildActivity(MainActivity.class).setup();
                assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
            }
        }
        assertEquals(Arrays.asList(3, 6, 8, 9), shownAt);
    }
}
