/*
 * Applies a fixed power-saving profile when OK is pressed: manual brightness at 25%, a vibrate
 * ringer and mobile data off on smaller devices, airplane mode turned off on old platform
 * versions, Wi-Fi and Bluetooth off, and a 30-second screen timeout. onCreate reads the device
 * size flag, hides the vibrate, phone-on and mobile data rows for larger devices, and captures the
 * window attributes that applySavingMode dims. OK waits for system settings write access from API
 * 23, and both buttons finish with RESULT_OK while the intent flags carry 1 for apply or 0 for
 * cancel.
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

public class Dialog_SavingMode extends Activity {

	/**
	 * the platform display brightness.
	 */
	private int savedBrightness;
	
	private WindowManager.LayoutParams layoutParams;
	private Window window;
	
	/**
	 * the screen timeout time.
	 */
	private int savedTimeout;
	
	/**
	 * Set to 30000 ms in applySavingMode just before it is written as the screen-off timeout.
	 */
	private int timeoutMillis;
	
	/**
	 * the device size flag.
	 */
	private int deviceSizeFlag;
	
	private Intent intent;
	
	//control the device state
	protected BluetoothAdapter bluetoothAdapter;
	private WifiManager wifiManager;
	private AudioManager audioManager;
	private boolean airplaneModeOn;
	
	//control the interface.
	private Button okButton, cancelButton;
	private LinearLayout mobileDataLayout, vibrateLayout, phoneOnLayout;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
     *  Click Ok button, apply the saving mode.
     */
	@SuppressLint("WrongConstant")
	public void applySavingMode() {
		
		Settings.System.putInt(getContentResolver(),  
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		
		
		// The window brightness of 0.25 and the system brightness of (int)(0.25 × 255) = 63 are
		// set together, so this window and the rest of the system dim alike. If reading the
		// current brightness throws, neither value is written.
		try {
			savedBrightness = Settings.System.getInt(getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS);//获取当前的屏幕亮度值
            //重设当前屏幕亮度
            layoutParams.screenBrightness = 0.25f;//25%的亮度
            this.window.setAttributes(layoutParams);//设置窗口参数
            int sysBackLightValue2 = (int) (0.25f * 255f);
            Log.e("SysBackLightValue", sysBackLightValue2 + "");//检查获取当前屏幕亮度值的正确性
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, sysBackLightValue2);//保存设置 
			
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
			Log.e("Setting", e1.toString());
			savedBrightness = 0;
		}		
		
		// Below 3, including the default 0, the ringer goes to vibrate and mobile data is switched
		// off; larger devices skip both, matching the rows hidden in onCreate.
		if (deviceSizeFlag < 3) {
			
			//set mute state changes with audioManager.
			try {
				// A failure to change the ringer is swallowed so the later steps still run.
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} catch (Exception e) {}
			//set mobiledata state changes
			try {
				boolean mobileDataEnabled = BatteryUtils.isMobileDataEnabled(this);
				if (mobileDataEnabled) {
					BatteryUtils.setMobileDataEnabled(false, this);
				}
			} catch (Exception e) { 
				Log.e("mobiledata", e.toString());	
			}	
			//设置airplane mode状态改变
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					airplaneModeOn = Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeOn + "");
					if (airplaneModeOn) {
						Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);  
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);  
						intent.putExtra("state", !airplaneModeOn);  
						sendBroadcast(intent);  
						Log.e("if","if");
						
					}  
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());	
				}
			}
		} else {
			//设置airplane mode状态改变
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					airplaneModeOn = Settings.System.getInt(this.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeOn + "");
					if (airplaneModeOn) {   
						Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);  
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);  
						intent.putExtra("state", !airplaneModeOn);  
						sendBroadcast(intent);  
						Log.e("if", "if");
					}  
				} catch (Exception e) {
					Log.e("flightmode_enable", e.toString());	
				}
			}	
		}
		//设置wifi状态改变
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
        }
		
		//set bluetooth state changes.
		try {
			// Only an adapter in STATE_ON is disabled. A null adapter, or one in any other state,
			// is left alone, and exceptions are swallowed.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null) {
	        	if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
	        		//turn off bluetooth
	        		bluetoothAdapter.disable();
	        	} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
	        	}
	        }
		} catch (Exception e) {
			
		}
		
		// 30000 ms, the same screen-off timeout the custom mode writes.
		timeoutMillis = 30000;
		
		// savedTimeout is read again after the write, so it ends up holding 30000 rather than the
		// previous timeout.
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
			Log.e("screenTimeoutMillis", e.toString());
		}
		
		// Flags of 1 mark the mode as applied; Cancel returns flags of 0 with the same RESULT_OK
		// code.
		intent.setFlags(1);
    	setResult(RESULT_OK, intent);
    	finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_supermode);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		// devicesize_flag defaults to 0, which is treated as a small device both here and in
		// applySavingMode.
		deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
		
		intent = getIntent();
		
		window = getWindow();
		// Captured once so applySavingMode can set screenBrightness on this object and reapply it
		// with setAttributes.
		layoutParams = window.getAttributes();
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		okButton = (Button) findViewById(R.id.btnsavingmodeok);
		cancelButton = (Button) findViewById(R.id.btnsavingmodecancel);
		
		mobileDataLayout = (LinearLayout) findViewById(R.id.llmobile_data);
		vibrateLayout = (LinearLayout) findViewById(R.id.llvibrate);
		phoneOnLayout = (LinearLayout) findViewById(R.id.llphone_on);
		
		// At 3 and above, the rows for the ringer and mobile data steps that applySavingMode skips
		// on such devices are hidden.
		if (deviceSizeFlag >= 3) {
			vibrateLayout.setVisibility(View.GONE);
			phoneOnLayout.setVisibility(View.GONE);
			mobileDataLayout.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				
			}
		}
		
		okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
				// On API 23 and above without write access, OK opens this package's
				// settings-permission screen and leaves the dialog open instead of applying.
				if (Build.VERSION.SDK_INT >= 23) {
					if (Settings.System.canWrite(getApplicationContext())) {
						applySavingMode();
					} else {
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:"
								+ getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					applySavingMode();
				}
            }
        });
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Cancel keeps the RESULT_OK code and signals itself only through flags set to
            	// RESULT_CANCELED (0).
            	intent.setFlags(Activity.RESULT_CANCELED);
        		setResult(RESULT_OK, intent);
                finish();   
            }

        });
	}
}
