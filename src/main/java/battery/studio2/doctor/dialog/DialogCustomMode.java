/*
 * Lets the user build a custom power profile (ringer, vibrate, Wi-Fi, Bluetooth, mobile data and
 * screen brightness) and applies it to the device when OK is pressed. Each switch click and seek
 * bar move is stored straight away through RomConfig under a short key, and onCreate reads the
 * same keys back into the controls, so applyCustomMode works from the stored values rather than
 * from the widgets. The OK handler calls applyCustomMode only once the app may write system
 * settings; otherwise it opens the permission screen and leaves the dialog open. Choices stored
 * while the dialog was open stay stored after Cancel, and both buttons finish with RESULT_OK,
 * telling apply from cancel only through the returned intent's flags.
 */
package battery.studio2.doctor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import battery.studio2.doctor.R;

import unnamed.BatteryUtils;
import unnamed.RomConfig;

/**
 * Serves as its own click listener for the five switches and as the brightness seek bar listener,
 * while OK and Cancel get separate anonymous listeners.
 */
public class DialogCustomMode extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ConnectivityManager connectivityManager;

    private int defaultBrightness = 25;
    /**
     * the platform display brightness
     */
    private int savedBrightness;
    /**
     * the screen timeout time
     */
    private int savedTimeout;

    /**
     * Screen-off timeout in milliseconds that applyCustomMode writes; it is fixed at 30000 there,
     * so this mode takes no user choice for it.
     */
    private int timeoutMillis;

    private int flag = 0;
    /**
     * the device size flag
     */
    private int deviceSizeFlag;
    /**
     * The launching intent, reused as the result intent, so the caller gets its own intent back
     * with its flags replaced by setFlags.
     */
    private Intent intent;

    // control the device state
    private BluetoothAdapter bluetoothAdapter;
    private WifiManager wifiManager;
    private AudioManager audioManager;
    Context context;

    // control layout
    private Button okButton, cancelButton;

    private LinearLayout standbyTimeLayout, mobileDataLayout;

    private SwitchCompat muteSwitch, vibrateSwitch, wifiSwitch,
            bluetoothSwitch, mobileDataSwitch;

    TextView standbyTimeLabel, standbyText;

    private RelativeLayout brightnessLayout;

    SeekBar brightnessSeekBar;

    /**
     * Default shared preferences, read once in onCreate for devicesize_flag.
     */
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    /**
     * Click Ok button, apply the custom mode.
     */
    @SuppressLint("WrongConstant")
    public void applyCustomMode() {
        // Set the automatic brightness mode is closed
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // The current brightness is read first; if that setting is missing, the exception also
        // skips the write of the custom value, so only the manual mode change takes effect. The
        // stored "bri" value is the seek bar progress, written unchanged as the system brightness.
        try {
            // get the screen default brightness
            int backLightValue;

            savedBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // 动态设置当前屏幕的亮度值
            // 获取当前设置的自定义屏幕亮度
            backLightValue = RomConfig.getInt(getApplicationContext(), "bri");
            // 在保存设置的时候设置亮度
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, backLightValue);

        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
            Log.e("SettingNon", e1.toString());
            savedBrightness = 0;
        }

        // deviceSizeFlag comes from devicesize_flag and is 0 when unset; values of 3 and above
        // skip the ringer and mobile data steps, while brightness, Wi-Fi, Bluetooth and timeout
        // apply for every value.
        if (deviceSizeFlag < 3) {

            // set mute state change with audioManager.
            try {
                // Vibrate wins: with "vis" true the ringer vibrates whatever "sound" holds. With
                // vis false and sound true the ringer goes to normal, and with both false it goes
                // silent. Failures are swallowed so the later steps still run.
                if (RomConfig.getBoolean(getApplicationContext(), "vis")) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else if (RomConfig.getBoolean(getApplicationContext(), "sound")) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            } catch (Exception e2) {
            }

            // set mobile data state change.
            try {
                // Mobile data is toggled only when its current state differs from the stored
                // "data" choice, so a state that already matches causes no call. Any exception is
                // logged and the Wi-Fi step still runs.
                boolean mobileDataEnabled = BatteryUtils.isMobileDataEnabled(this);
                if (RomConfig.getBoolean(getApplicationContext(), "data")) {
                    if (!mobileDataEnabled) {
                        BatteryUtils.setMobileDataEnabled(true, this);
                    }
                } else {
                    if (mobileDataEnabled) {
                        BatteryUtils.setMobileDataEnabled(false, this);
                    }
                }
            } catch (Exception e) {
                Log.e("mobiledata", e.toString());
            }
        }

        // set wifi state change.
        if (!RomConfig.getBoolean(getApplicationContext(), "wifi")) {
            // Wi-Fi is synced both ways: a stored "wifi" of false turns it off and true turns it
            // on, in each case only when the current state differs.
            wifiManager = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            }
        } else {
            wifiManager = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
        }

        // set bluetooth state changes.
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, which skips this step.
            // Only the settled STATE_ON and STATE_OFF are acted on, so an adapter that is turning
            // on or off is left alone.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!RomConfig.getBoolean(getApplicationContext(), "blu")) {
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        // turn off bluetoothAdapter
                        bluetoothAdapter.disable();
                    }
                } else if (RomConfig.getBoolean(getApplicationContext(), "blu")) {
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        // turn on bluetoothAdapter
                        bluetoothAdapter.enable();
                    }
                }
            }
        } catch (Exception e) {

        }
        // set Standby time change
        timeoutMillis = 30000;
        // savedTimeout is read, the setting is overwritten with 30000, and then it is read again,
        // so after this block savedTimeout holds the value just written; that second read is what
        // gets logged.
        try {
            savedTimeout = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);

            savedTimeout = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            Log.e("screenTimeoutMillis", savedTimeout + "");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.e("screenTimeoutMillis", e.toString());
        }
        // The caller tells apply from cancel by the intent flags: 1 here, RESULT_CANCELED (0) on
        // cancel.
        intent.setFlags(1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each switch click stores that switch's new checked state under its key, and the mute
        // switch writes the "sound" key. Nothing reaches the device until OK runs applyCustomMode.
        switch (v.getId()) {
            case R.id.imgbtnadvance_wifi:
                RomConfig.setBoolean(getApplicationContext(), "wifi", wifiSwitch.isChecked());
                break;

            case R.id.imgbtnadvance_bluetooth:
                RomConfig.setBoolean(getApplicationContext(), "blu", bluetoothSwitch.isChecked());
                break;

            case R.id.imgbtnadvance_Mobile_data:
                RomConfig.setBoolean(getApplicationContext(), "data", mobileDataSwitch.isChecked());
                break;

            case R.id.imgbtnadvance_mute:
                RomConfig.setBoolean(getApplicationContext(), "sound", muteSwitch.isChecked());
                break;

            case R.id.imgbtnadvance_vibrate:
                RomConfig.setBoolean(getApplicationContext(), "vis", vibrateSwitch.isChecked());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_mode);

        // Kept in a field so both button handlers can return it as the result.
        intent = getIntent();

        // get preference
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        // 0 when the key was never written, which counts as a small device (below 3) in
        // applyCustomMode.
        deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        okButton = (Button) findViewById(R.id.btnadvancemodeok);
        cancelButton = (Button) findViewById(R.id.btnadvancemodecancel);
        standbyTimeLayout = (LinearLayout) findViewById(R.id.llstandbytime);
        brightnessLayout = (RelativeLayout) findViewById(R.id.llbrighnesssetting);

        mobileDataLayout = (LinearLayout) findViewById(R.id.llMobile_data);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // The listener is attached before setProgress, so restoring the stored value can fire
        // onProgressChanged, which writes the same value back under "bri".
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setProgress(RomConfig.getInt(getApplicationContext(), "bri"));

        muteSwitch = (SwitchCompat) findViewById(R.id.imgbtnadvance_mute);
        vibrateSwitch = (SwitchCompat) findViewById(R.id.imgbtnadvance_vibrate);
        wifiSwitch = (SwitchCompat) findViewById(R.id.imgbtnadvance_wifi);
        wifiSwitch.setOnClickListener(this);
        bluetoothSwitch = (SwitchCompat) findViewById(R.id.imgbtnadvance_bluetooth);
        bluetoothSwitch.setOnClickListener(this);
        mobileDataSwitch = (SwitchCompat) findViewById(R.id.imgbtnadvance_Mobile_data);
        standbyTimeLabel = (TextView) findViewById(R.id.lblStandbytime);
        standbyText = (TextView) findViewById(R.id.txtstandby);

        wifiSwitch.setChecked(RomConfig.getBoolean(getApplicationContext(), "wifi"));

        bluetoothSwitch.setOnClickListener(this);
        bluetoothSwitch.setChecked(RomConfig.getBoolean(getApplicationContext(), "blu"));

        mobileDataSwitch.setOnClickListener(this);
        mobileDataSwitch.setChecked(RomConfig.getBoolean(getApplicationContext(), "data"));

        muteSwitch.setOnClickListener(this);
        muteSwitch.setChecked(RomConfig.getBoolean(getApplicationContext(), "sound"));

        vibrateSwitch.setOnClickListener(this);
        vibrateSwitch.setChecked(RomConfig.getBoolean(getApplicationContext(), "vis"));

        // 处理android关于系统设置的权限系统改变

        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // From API 23 on, writing system settings needs user-granted write access. Without
                // it, the settings screen for this package opens and the dialog stays open, so the
                // user must press OK again after granting.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.canWrite(getApplicationContext())) {
                        applyCustomMode();
                    } else {
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:"
                                + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    applyCustomMode();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set to RESULT_CANCELED (0) while the result code stays RESULT_OK,
                // so the caller has to check the flags rather than the result code.
                intent.setFlags(Activity.RESULT_CANCELED);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or from setProgress in onCreate, is stored
        // as "bri"; the system brightness changes only when OK applies it.
        RomConfig.setInt(getApplicationContext(), "bri", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
