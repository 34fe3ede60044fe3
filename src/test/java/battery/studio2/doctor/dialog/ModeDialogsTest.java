package battery.studio2.doctor.dialog;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.media.AudioManager.RINGER_MODE_VIBRATE;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import battery.studio2.doctor.R;
import unnamed.RomConfig;

@RunWith(RobolectricTestRunner.class)
public class ModeDialogsTest {

    /**
     * Fresh for each test, since JUnit makes a new instance per test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** A device with bright screen, 60 s timeout, normal ringer, Wi-Fi and Bluetooth on. */
    void allOn() {
        // Mode 1 is automatic, so a manual mode later shows a dialog switched it.
        Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), SCREEN_OFF_TIMEOUT, 60000);
        wifi.setWifiEnabled(true);
        bt.enable();
        audio.setRingerMode(RINGER_MODE_NORMAL);
    }

    int setting(String name) throws Exception {
        return Settings.System.getInt(app.getContentResolver(), name);
    }

    /** Opens the dialog as the saver page does, clicks a button, returns the result's flags. */
    static int click(Activity a, int button) {
        a.findViewById(button).performClick();
        assertTrue(a.isFinishing());
        // OK and cancel both return RESULT_OK; only the flags tell them apart (1 for OK, 0 for
        // cancel in these tests).
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().hasExtra("Mode"));
        return shadowOf(a).getResultIntent().getFlags();
    }

    static Activity open(Class<? extends Activity> dialog) {
        // The Mode extra names the dialog class.
        return Robolectric.buildActivity(dialog, new Intent().putExtra("Mode", dialog.getSimpleName())).setup().get();
    }

    @Test
    public void sleepModeOkDimsSilencesRadiosOffTenSecondsCancelFlagZero() throws Exception {
        allOn();
        // Cancel returns flag 0 and leaves brightness at 200.
        assertEquals(0, click(open(DialogSleepMode.class), R.id.btnsleepmodecancel));
        assertEquals(200, setting(SCREEN_BRIGHTNESS));
        assertEquals(1, click(open(DialogSleepMode.class), R.id.btnsleepmodeok));
        assertEquals(SCREEN_BRIGHTNESS_MODE_MANUAL, setting(SCREEN_BRIGHTNESS_MODE));
        assertEquals(0, setting(SCREEN_BRIGHTNESS));
        assertEquals(RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        // Sleep mode sets a 10 s timeout.
        assertEquals(10000, setting(SCREEN_OFF_TIMEOUT));
    }

    /** Do Not Disturb access not granted: the ringer can't be changed. */
    @Implements(AudioManager.class)
    public static class RingerDenied extends ShadowAudioManager {
        @Implementation
        protected void setRingerMode(int mode) {
            throw new SecurityException("Not allowed to change Do Not Disturb state");
        }
    }

    /**
     * With ringer changes denied, the dialog must carry on past the SecurityException.
     */
    @Test
    @Config(shadows = RingerDenied.class)
    public void sleepModeWithoutRingerAccessStillAppliesTheRest() throws Exception {
        // allOn() is not used: its setRingerMode would throw under this shadow.
        Settings.System.putInt(app.getContentResolver(), SCREEN_OFF_TIMEOUT, 60000);
        wifi.setWifiEnabled(true);
        assertEquals(1, click(open(DialogSleepMode.class), R.id.btnsleepmodeok));
        // The ringer stays as it was while the other settings are still applied.
        assertEquals(RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(10000, setting(SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void savingModeOkQuarterBrightnessVibrateRadiosOffLargeDeviceHidesRows() throws Exception {
        allOn();
        assertEquals(0, click(open(Dialog_SavingMode.class), R.id.btnsavingmodecancel));
        assertEquals(60000, setting(SCREEN_OFF_TIMEOUT));
        assertEquals(1, click(open(Dialog_SavingMode.class), R.id.btnsavingmodeok));
        assertEquals(SCREEN_BRIGHTNESS_MODE_MANUAL, setting(SCREEN_BRIGHTNESS_MODE));
        // A quarter of the 0–255 range: 255 / 4 = 63 with integer division.
        assertEquals(63, setting(SCREEN_BRIGHTNESS));
        assertEquals(RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        assertEquals(30000, setting(SCREEN_OFF_TIMEOUT));

        // a large device: the vibrate, phone and mobile data rows are hidden, the ringer kept
        allOn();
        // Flag 3 marks a large device; commit() writes at once, so the dialog reads it when
        // opened.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("devicesize_flag", 3).commit();
        Activity large = open(Dialog_SavingMode.class);
        for (int row : new int[] {R.id.llvibrate, R.id.llphone_on, R.id.llmobile_data})
            assertEquals(View.GONE, large.findViewById(row).getVisibility());
        assertEquals(1, click(large, R.id.btnsavingmodeok));
        // With the vibrate row hidden, the ringer keeps its normal mode.
        assertEquals(RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void customModeShowsAndStoresChoicesAndOkAppliesThem() throws Exception {
        allOn();
        // Stored choices the dialog must show when it opens.
        RomConfig.setBoolean(app, "wifi", true);
        RomConfig.setBoolean(app, "sound", true);
        RomConfig.setInt(app, "bri", 40);
        Activity a = open(DialogCustomMode.class);
        int[] ids = {R.id.imgbtnadvance_wifi, R.id.imgbtnadvance_mute, R.id.imgbtnadvance_vibrate,
                R.id.imgbtnadvance_bluetooth, R.id.imgbtnadvance_Mobile_data};
        // Vibrate, Bluetooth and mobile data are unset, so they show unchecked.
        boolean[] shown = {true, true, false, false, false};
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i], ((CompoundButton) a.findViewById(ids[i])).isChecked());
        SeekBar bar = a.findViewById(R.id.seekBar);
        assertEquals(40, bar.getProgress());

        // Each click toggles a choice and stores it at once: wifi off, vis on, data on; the seek
        // bar stores bri.
        a.findViewById(R.id.imgbtnadvance_wifi).performClick();
        a.findViewById(R.id.imgbtnadvance_vibrate).performClick();
        a.findViewById(R.id.imgbtnadvance_Mobile_data).performClick();
        bar.setProgress(90);
        assertFalse(RomConfig.getBoolean(app, "wifi"));
        assertTrue(RomConfig.getBoolean(app, "vis"));
        assertTrue(RomConfig.getBoolean(app, "data"));
        assertEquals(90, RomConfig.getInt(app, "bri"));

        assertEquals(1, click(a, R.id.btnadvancemodeok));
        assertEquals(SCREEN_BRIGHTNESS_MODE_MANUAL, setting(SCREEN_BRIGHTNESS_MODE));
        // The stored bri value is written as the raw brightness, 90.
        assertEquals(90, setting(SCREEN_BRIGHTNESS));
        assertEquals(RINGER_MODE_VIBRATE, audio.getRingerMode()); // vibrate wins over sound
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        // The same 30 s timeout as saving mode.
        assertEquals(30000, setting(SCREEN_OFF_TIMEOUT));

        // sound only: normal ringer, and Wi-Fi and Bluetooth chosen on are turned back on
        RomConfig.setBoolean(app, "vis", false);
        RomConfig.setBoolean(app, "wifi", true);
        RomConfig.setBoolean(app, "blu", true);
        // Starts silent so a switch to normal shows.
        audio.setRingerMode(RINGER_MODE_SILENT);
        assertEquals(1, click(open(DialogCustomMode.class), R.id.btnadvancemodeok));
        assertEquals(RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bt.isEnabled());
        // neither: silent; cancel applies nothing
        RomConfig.setBoolean(app, "sound", false);
        assertEquals(0, click(open(DialogCustomMode.class), R.id.btnadvancemodecancel));
        // Cancel leaves the ringer as the last OK set it.
        assertEquals(RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(1, click(open(DialogCustomMode.class), R.id.btnadvancemodeok));
        assertEquals(RINGER_MODE_SILENT, audio.getRingerMode());
    }
}
