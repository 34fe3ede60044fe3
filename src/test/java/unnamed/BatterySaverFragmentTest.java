package unnamed;

import static battery.studio2.doctor.SystemMonitorTest.openPage;
import static battery.studio2.doctor.SystemMonitorTest.text;
import static battery.studio2.doctor.R.drawable.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.dialog.DialogCustomMode;
import battery.studio2.doctor.dialog.DialogSleepMode;
import battery.studio2.doctor.dialog.Dialog_SavingMode;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverFragmentTest {

    /**
     * Gives the drawable resource a view's background was inflated from, so a highlighted mode
     * button can be told from a plain one.
     */
    static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void updateViewsShowsFiguresTimesAndRemainingTime() {
        BatterySaverFragment page = openPage(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, BatterySaverFragment.class);
        View v = page.getView();
        // The page reads these static MainActivity fields on each updateViews call, so they are
        // set before it.
        MainActivity.batteryLevel = 80;
        MainActivity.scale = 100;
        MainActivity.isCharging = false;
        MainActivity.availableMemoryPercent = 25;
        MainActivity.txSpeed = 2048;
        MainActivity.rxSpeed = 10240;
        MainActivity.cpuPercent = 12;
        MainActivity.temperature = 41.3f;
        MainActivity.timeLeftHours = 3;
        MainActivity.timeLeftMinutes = 5;
        page.updateViews();

        View wave = v.findViewById(R.id.waveLoadingbattery);
        // With scale 100 and level 80 the wave's progressValue is 20, i.e. 100 - 80, while the
        // content description carries the charge as 80%.
        assertEquals(20, (int) ReflectionHelpers.getField(wave, "progressValue"));
        assertEquals("80%", wave.getContentDescription());
        int[] ids = {R.id.tv_ram, R.id.tv_cpu, R.id.tv_datasend, R.id.tv_datareceiver, R.id.tv_tempC,
                R.id.tv_tempF, R.id.tv_timecall3g, R.id.tv_timeinternet, R.id.tv_timemovie, R.id.tv_timewifi,
                R.id.tv_timegameoff, R.id.tv_timegameonline, R.id.battery_info_remaining_time_label,
                R.id.battery_info_remaining_time_value};
        // Derived figures: RAM 75.0% is 100 - 25 available; 2048 and 10240 bytes are 2.0 and 10.0
        // KB; 41.3 × 9/5 + 32 = 106.34, shown as 106.3 °F; the remaining minutes are zero-padded,
        // so 5 becomes "05".
        String[] want = {"75.0%", "12%", "2.0 KB", "10.0 KB", "41.3 °C", "106.3 °F", "6 h 40", "4 h 26",
                "5 h 53", "6 h 13", "4 h 13", "3 h 20", "Time left", "3 h 05"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(want[i], text(v, ids[i]));
        // Discharging at 80 %, the status view is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.status).getVisibility());

        // Charging switches the label to the time until full, with the value taken from the same
        // timeLeft fields.
        MainActivity.isCharging = true;
        MainActivity.batteryLevel = 50;
        MainActivity.timeLeftHours = 1;
        MainActivity.timeLeftMinutes = 30;
        page.updateViews();
        assertEquals("Time until full", text(v, R.id.battery_info_remaining_time_label));
        assertEquals("1 h 30", text(v, R.id.battery_info_remaining_time_value));

        // Full while charging there is no countdown: the label leaves the layout, the value is
        // only made invisible and so keeps its space, and the status view shows.
        MainActivity.batteryLevel = 100;
        page.updateViews();
        assertEquals(View.GONE, v.findViewById(R.id.battery_info_remaining_time_label).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.battery_info_remaining_time_value).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.status).getVisibility());

        // unplugged after the full charge: the label comes back with the countdown
        MainActivity.isCharging = false;
        MainActivity.batteryLevel = 96;
        page.updateViews();
        assertEquals(View.VISIBLE, v.findViewById(R.id.battery_info_remaining_time_label).getVisibility());
        assertEquals("Time left", text(v, R.id.battery_info_remaining_time_label));
    }

    /** Clicks a mode button, runs the started dialog to its button, feeds the result back. */
    static void chooseMode(MainActivity main, int button, Class<? extends Activity> dialog, int dialogButton) {
        // Each mode button starts its dialog activity for a result.
        openPage(main, 0, BatterySaverFragment.class).getView().findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The button must start exactly the given dialog class.
        assertEquals(dialog.getName(), started.intent.getComponent().getClassName());
        // The dialog is built from the started intent so it sees whatever extras the page put in
        // it.
        Activity d = Robolectric.buildActivity(dialog, started.intent).setup().get();
        d.findViewById(dialogButton).performClick();
        // The dialog button has to finish the dialog, or no result would come back.
        assertTrue(d.isFinishing());
        // Hands the dialog's result code and intent back to MainActivity as the result of the
        // started intent.
        shadowOf(main).receiveResult(started.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
    }

    @Test
    public void modeDialogResultsHighlightAndStoreModeAndSurviveRecreation() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = openPage(main, 0, BatterySaverFragment.class).getView();
        // Before any choice the sleep button shows its plain background.
        assertEquals(fragment1_batterysaving_sleepmode, background(v, R.id.im_sleep));

        // OK on the sleep dialog switches sleep to its "1" drawable, leaves saving plain and
        // stores mode 2.
        chooseMode(main, R.id.im_sleep, DialogSleepMode.class, R.id.btnsleepmodeok);
        assertEquals(fragment1_batterysaving_sleepmode1, background(v, R.id.im_sleep));
        assertEquals(fragment1_batterysaving, background(v, R.id.im_saving));
        assertEquals(2, RomConfig.getInt(app, "mode"));

        // Cancel on the saving dialog changes neither the highlight nor the stored mode.
        chooseMode(main, R.id.im_saving, Dialog_SavingMode.class, R.id.btnsavingmodecancel);
        assertEquals(fragment1_batterysaving_sleepmode1, background(v, R.id.im_sleep));
        assertEquals(fragment1_batterysaving, background(v, R.id.im_saving));
        assertEquals(2, RomConfig.getInt(app, "mode"));

        // With this and the next choice, the stored numbers are 1 for saving, 2 for sleep and 3
        // for custom.
        chooseMode(main, R.id.im_custom, DialogCustomMode.class, R.id.btnadvancemodeok);
        assertEquals(fragment1_batterysaving_mymode1, background(v, R.id.im_custom));
        assertEquals(3, RomConfig.getInt(app, "mode"));

        chooseMode(main, R.id.im_saving, Dialog_SavingMode.class, R.id.btnsavingmodeok);
        assertEquals(fragment1_batterysaving_mode1, background(v, R.id.im_saving));
        assertEquals(1, RomConfig.getInt(app, "mode"));

        // A new MainActivity reads the stored mode back, so the highlight survives recreation.
        View again = openPage(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, BatterySaverFragment.class).getView();
        assertEquals(fragment1_batterysaving_mode1, background(again, R.id.im_saving));
    }

    @Test
    public void optimizeDimsKillsAndDisablesRadiosElseAsksForWriteSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = openPage(main, 0, BatterySaverFragment.class).getView();
        // A second installed package gives the optimizer something to kill in the background.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = "com.other.app";
        shadowOf(main.getPackageManager()).installPackage(other);
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi on, Bluetooth on and brightness 200 are set first so the optimizer's changes can
        // be seen.
        wifi.setWifiEnabled(true);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        bt.enable();
        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);

        v.findViewById(R.id.btn_optimus).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The optimization runs in real time, not looper time, so the loop sleeps and idles the
        // main looper until a new dialog replaces the progress one, for at most 6 s.
        long deadline = System.currentTimeMillis() + 6000;
        while (ShadowDialog.getLatestDialog() == progress && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(progress, done);
        assertFalse(progress.isShowing());
        assertTrue(done.isShowing());
        assertEquals(20, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // The shadow records the package of the last killBackgroundProcesses call.
        assertEquals("com.other.app",
                shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        done.findViewById(R.id.btn_okop).performClick();
        assertFalse(done.isShowing());

        // With the write-settings op refused, a click opens the system grant screen for this
        // package instead of optimizing.
        shadowOf((AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        v.findViewById(R.id.btn_optimus).performClick();
        Intent grant = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:battery.studio2.doctor", grant.getDataString());
        assertEquals(done, ShadowDialog.getLatestDialog()); // no task ran

        v.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=battery.studio2.doctor", shadowOf(main).getNextStartedActivity().getDataString());
        v.findViewById(R.id.battery).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
    }
}
