/*
 * Applies a fixed sleep profile when OK is pressed: manual, very low brightness, a silent ringer,
 * mobile data off on smaller devices, airplane mode on for old platform versions, Wi-Fi and
 * Bluetooth off, and a 10-second screen timeout. Nothing is configurable; onCreate only loads the
 * device size flag, the audio service and the window attributes that applySleepMode later edits.
 * OK first checks for system settings write access from API 23, and both buttons finish with
 * RESULT_OK, marking apply or cancel through the returned intent's flags (1 or 0).
 */
package battery.studio2.doctor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import battery.studio2.doctor.R;

import unnamed.BatteryUtils;

public class DialogSleepMode extends Activity {

	/**
	 * Attributes of this dialog's own window, captured in onCreate; applySleepMode sets their
	 * brightness, which affects only this window while it is shown.
	 */
	private WindowManager.LayoutParams layoutParams;
	private Window window;
	private int savedBrightness;
	private int savedTimeout;
	private int deviceSizeFlag;
	private Intent intent;
	
	//control the device state
	protected BluetoothAdapter bluetoothAdapter;
	protected WifiManager wifiManager;
	private AudioManager audioManager;
	private boolean airplaneModeOn;
	
	//control layout
	private Button okButton, cancelButton;
	private LinearLayout mobileDataLayout, vibrateLayout, phoneOnLayout;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * Set to 10000 ms in applySleepMode, shorter than the 30000 that the custom and saving modes
	 * write.
	 */
	private int timeoutMillis;
	
	/**
     *  Click Ok button, apply the sleep mode.
     */
	public void applySleepMode() {
		
		Settings.System.putInt(getContentResolver(),  
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);	
		// Unlike the other modes, the ringer is set to silent here on every device size.
		// Without Do Not Disturb access this throws; the rest of the mode is applied anyway.
		try {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} catch (Exception e) {
			Log.e("ringermode", e.toString());
		}
		
		// The window is dimmed to 0.1 on the 0 to 1 scale while the system brightness is written
		// as 0. sysBackLightValue2 (0.1 × 255 = 25.5, truncated to 25) is only logged. If the
		// brightness setting cannot be read, the exception skips all of this.
		try {
			savedBrightness = Settings.System.getInt(getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS);//获取当前的屏幕亮度值
            //重设当前屏幕亮度
            layoutParams.screenBrightness = 0.1f;
            window.setAttributes(layoutParams);//设置窗口参数
            int sysBackLightValue2 = (int) (0.1f * 255f);
            Log.e("SysBackLightValue", sysBackLightValue2 + "");//检查获取当前屏幕亮度值的正确性
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);//保存设置 
			
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
			Log.e("SettidException",e1.toString() );
			savedBrightness = 0;
		}		
		
		// A deviceSizeFlag of 3 or above skips only the mobile data step; the airplane mode step
		// runs in both branches.
		if (deviceSizeFlag < 3) {
			
			//set mobile data state change.
			try {
				// Mobile data is only ever switched off here. Any exception is logged and does not
				// stop the later steps.
				boolean mobileDataEnabled = BatteryUtils.isMobileDataEnabled(this);
				if (mobileDataEnabled) {
					BatteryUtils.setMobileDataEnabled(false, this);
				}
			} catch (Exception e) {
				Log.e("mobiledata", e.toString());
			}
			//set airplane mode state change.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					airplaneModeOn = Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeOn + "");
					if (airplaneModeOn == false  && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !airplaneModeOn);
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());
				}
			}
		} else {
			//set airplane mode state change.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					airplaneModeOn = Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeOn + "");
					if (airplaneModeOn == false && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", !airplaneModeOn);
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());
				}
			}
		}
		// Wi-Fi is switched off whenever it is on; there is no stored choice to consult.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}		
		//set bluetooth state changes.
		try {
			// Only an adapter in STATE_ON is disabled. A null adapter, or one in any other state,
			// is left as is, and exceptions are swallowed.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null) {
	        	if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
	        		//turn off bluetoothAdapter
	        		bluetoothAdapter.disable();
	        	} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
	        	}
	        }
		} catch (Exception e) {
			
		}
		//set Standby time change
		timeoutMillis = 10000;
		// savedTimeout ends up holding the 10000 just written, because it is read again after the
		// write.
		try {
			savedTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", timeoutMillis + "");
			Log.e("screenTimeoutMillis", savedTimeout + "");
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis);
			savedTimeout = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", savedTimeout + "");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Log.e("screendException ", e.toString());
		}
		// Flags of 1 tell the caller the mode was applied; the cancel handler sets 0.
		intent.setFlags(1);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sleepmode);
		
		intent = getIntent();
		
		//get the preference.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
		
		okButton = (Button) findViewById(R.id.btnsleepmodeok);
		cancelButton = (Button) findViewById(R.id.btnsleepmodecancel);
		mobileDataLayout = (LinearLayout) findViewById(R.id.llmobile_data);
		vibrateLayout = (LinearLayout) findViewById(R.id.llvibrate);
		phoneOnLayout = (LinearLayout) findViewById(R.id.llphone_on);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		window = getWindow();
		// Captured once so applySleepMode can change screenBrightness on this object and pass it
		// back through setAttributes.
		layoutParams = window.getAttributes();
		
		okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
				// On API 23 and above without write access, OK opens this package's
				// settings-permission screen instead of applying, and the dialog stays open.
				if (Build.VERSION.SDK_INT >= 23) {
					if (Settings.System.canWrite(getApplicationContext())) {
						applySleepMode();
					} else {
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:"
								+ getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					applySleepMode();
				}
            }
        });
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The result code stays RESULT_OK; the cancel is signalled only by flags set to
            	// RESULT_CANCELED (0).
            	intent.setFlags(Activity.RESULT_CANCELED);
    			setResult(RESULT_OK, intent);
                finish();    
            }
        });
	}
}
