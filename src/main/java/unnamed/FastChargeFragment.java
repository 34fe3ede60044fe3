/*
 * Shows a battery dashboard with a wave gauge, charge-stage images, CPU, RAM, network speeds,
 * temperatures and voltage, all read from static fields on MainActivity. batteryReceiver copies
 * BatteryInfo from the "ACTION_BATTERY_CHANGED_SEND3" broadcast into those fields, onResume sends
 * an "ACTION_BATTERY_NEED_UPDATE3" broadcast, and updateViews redraws from the fields. After the
 * interstitial and a write-settings check, the fast-charge button runs FastChargeTask, which sets
 * brightness to manual zero, waits, kills other apps' background processes and switches off Wi-Fi,
 * Bluetooth and mobile data. The other buttons open system settings screens. onCreateView must run
 * before onResume and updateViews, because it binds the views and plusOneButton.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import battery.studio2.doctor.Activity0_Splash;
import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.SystemMonitor;
import battery.studio2.doctor.WaveLoadingView;
import battery.studio2.doctor.model.BatteryInfo;
import battery.studio2.doctor.ui.TimeDisplayDigital;

import com.bth.studio.BroadcastProcess;
import com.google.android.gms.plus.PlusOneButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class FastChargeFragment extends BaseFragment implements View.OnClickListener {
    @SuppressLint({"ResourceAsColor"})
    private void animateBattery(int level) {
        this.batteryLevel = MainActivity.batteryLevel;
        // A fresh animation is loaded on each call and used by whichever image starts it.
        this.animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ani);
        if (!MainActivity.isCharging) {
            this.trickImage.setAnimation(null);
            this.fastChargeImage.setAnimation(null);
            this.fullImage.setAnimation(null);
            this.statusText.setVisibility(View.GONE);
        } else if (this.batteryLevel <= 80) {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(getResources().getString(R.string.fast_change));
            this.trickImage.setAnimation(null);
            this.fastChargeImage.startAnimation(this.animation);
            this.fullImage.setAnimation(null);
        } else if (this.batteryLevel < 100) {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(getResources().getString(R.string.full_change));
            this.trickImage.setAnimation(null);
            this.fastChargeImage.setAnimation(null);
            this.fullImage.startAnimation(this.animation);
        } else if (this.batteryLevel == 100) {
            this.trickImage.startAnimation(this.animation);
            this.fastChargeImage.setAnimation(null);
            this.fullImage.setAnimation(null);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(getResources().getString(R.string.trickle));
        }
    }

    // Toggles mobile data through the hidden setMobileDataEnabled method of the connectivity service
    private void setMobileData(Context context, boolean enabled) {
        // Any failure, such as a missing field or method or a refused call, is caught and only
        // printed, so the caller cannot tell whether mobile data changed.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the private mService field to reach the service object behind the manager,
            // then looks up its setMobileDataEnabled(boolean) method.
            Field declaredField = Class.forName(connectivityManager.getClass().getName()).getDeclaredField("mService");
            declaredField.setAccessible(true);
            Object service = declaredField.get(connectivityManager);
            Method declaredMethod = Class.forName(service.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(service, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while Activity0_Splash.rateDialogPending is true and clears the flag first, so
     * later calls skip the dialog until the flag is set again. The dialog cannot be cancelled;
     * rate dismisses it and opens the store page, and cancel only dismisses it.
     */
    private void showRateDialog() {
        if (Activity0_Splash.rateDialogPending) {
            Activity0_Splash.rateDialogPending = false;
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            Button rateButton = dialogView.findViewById(R.id.btnRate);
            Button cancelButton = dialogView.findViewById(R.id.btnrateCancel);
            RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar1);
            ratingBar.setProgress(10);
            ratingBar.getProgressDrawable().setColorFilter(Color.parseColor("#FFFDEC00"), PorterDuff.Mode.SRC_ATOP);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses through the field, which is assigned below before the dialog can be
                    // shown and clicked.
                    FastChargeFragment.this.dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + FastChargeFragment.this.getActivity().getPackageName()));
                    FastChargeFragment.this.startActivity(intent);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastChargeFragment.this.dialog.dismiss();
                }
            });
            builder.setView(dialogView);
            this.dialog = builder.create();
            this.dialog.show();
        }
    }

    /**
     * The label switches between charge time left and discharge time left. At 100 or above while
     * charging, the label is hidden; otherwise it is shown again.
     */
    private void updateRemainingTime() {
        this.rootView.findViewById(R.id.battery_info_remaining_time_label).setVisibility(View.VISIBLE);
        if (MainActivity.isCharging) {
            ((TextView) this.rootView.findViewById(R.id.battery_info_remaining_time_label)).setText(R.string.battery_info_value_charging_timer_left);
            if (MainActivity.batteryLevel >= 100) {
                this.rootView.findViewById(R.id.battery_info_remaining_time_label).setVisibility(View.GONE);
            }
        } else {
            ((TextView) this.rootView.findViewById(R.id.battery_info_remaining_time_label)).setText(R.string.battery_info_value_timer_left);
        }
        // If the layout has no remaining-time view, only the label above is updated.
        if (this.timeDisplay != null) {
            // The time is hidden only while charging with batteryLevel equal to scale. For
            // example, charging at 100 of scale 100 shows the status view instead, while
            // discharging at 100 still shows the time left.
            if (!MainActivity.isCharging || MainActivity.batteryLevel != MainActivity.scale) {
                this.rootView.findViewById(R.id.status).setVisibility(View.GONE);
                this.timeDisplay.setVisibility(View.VISIBLE);
                this.timeDisplay.setTime(MainActivity.timeLeftHours, MainActivity.timeLeftMinutes);
                // Returns early, so the status-view lines below run only for a full charge.
                return;
            }
            this.timeDisplay.setVisibility(View.INVISIBLE);
            this.rootView.findViewById(R.id.status).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateViews() {
        // Redraws only from MainActivity's static fields; nothing here reads the broadcast
        // directly.
        animateBattery(MainActivity.batteryLevel);
        this.waveView.setCenterTitle(MainActivity.batteryLevel + "%");
        // The wave receives 100 minus the level, so a level of 70 passes 30.
        this.waveView.setProgressValue(100 - MainActivity.batteryLevel);
        this.cpuText.setText(MainActivity.cpuPercent + " %");
        this.ramText.setText((100.0f - MainActivity.availableMemoryPercent) + " %");
        // DataSizeFormatter turns the speeds into text: the send label uses txSpeed and the
        // download label uses rxSpeed.
        this.sendText.setText(DataSizeFormatter.format(MainActivity.txSpeed));
        this.downloadText.setText(DataSizeFormatter.format(MainActivity.rxSpeed));
        this.tempCText.setText(MainActivity.temperature + " " + getString(R.string.celsius));
        // One decimal. For 30 C this gives "86.0".
        this.tempFText.setText(BatteryUtils.toFahrenheit(MainActivity.temperature) + " " + getString(R.string.fahrenheit));

        // Voltage arrives in millivolts and is shown in volts with two decimals. For example, 4123
        // is shown as "4.12V", 4000 as "4.00V" and 800 as "0.80V".
        this.voltageText.setText(String.format(Locale.US, "%.2f", MainActivity.voltage / 1000.0) + "V");
        updateRemainingTime();
    }


    /**
     * AsyncTask whose overridden hooks delegate to runInBackground and onPostResult. onPreExecute
     * shows a non-cancelable progress dialog on the UI thread, the background thread changes
     * brightness and radios, and onPostExecute shows the confirmation and dismisses the progress
     * dialog. Each click creates a new task, because an AsyncTask instance executes only once.
     */
    public class FastChargeTask extends AsyncTask<Void, Void, Void> {
        /**
         * This task's confirmation dialog, separate from the fragment's rate dialog field.
         */
        AlertDialog dialog;

        /**
         * The dialog is non-cancelable; its OK button dismisses it through the field, which is
         * assigned below before show.
         */
        private void showOptimizeDialog() {
            View dialogView = LayoutInflater.from(FastChargeFragment.this.getActivity()).inflate(R.layout.dialog_optimus, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(FastChargeFragment.this.getActivity());
            builder.setCancelable(false);
            ((Button) dialogView.findViewById(R.id.btn_okop)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FastChargeTask.this.dialog.dismiss();
                }
            });
            builder.setView(dialogView);
            this.dialog = builder.create();
            this.dialog.show();
        }

        /**
         * Runs on the background thread: brightness is written first, then a 2.5-second pause
         * comes before disableRadios. An interrupt during the pause skips disableRadios and still
         * returns null, so onPostExecute runs as usual.
         */
        protected Void runInBackground(Void... params) {
            try {
                // Taken before the pause, so leaving the page meanwhile does not lose it.
                Activity activity = FastChargeFragment.this.getActivity();
                FastChargeFragment.this.resetBrightness();
                Thread.sleep(2500);
                FastChargeFragment.this.disableRadios(activity);
                return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The confirmation dialog is shown before the progress dialog is dismissed, while the page
         * is still attached.
         */
        protected void onPostResult(Void result) {
            // getActivity() is null once the fragment is detached; in that case only the progress
            // dialog is dismissed.
            if (FastChargeFragment.this.getActivity() != null) {
                showOptimizeDialog();
            }
            if (FastChargeFragment.this.progressDialog != null) {
                FastChargeFragment.this.progressDialog.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onPostResult(result);
        }

        @Override
        protected void onPreExecute() {
            FastChargeFragment.this.progressDialog = new ProgressDialog(FastChargeFragment.this.getActivity());
            FastChargeFragment.this.progressDialog.setMessage("please wait...");
            FastChargeFragment.this.progressDialog.setCancelable(false);
            FastChargeFragment.this.progressDialog.show();
        }
    }

    /**
     * Asks ActivityManager to kill the background processes of each installed package except this
     * app; flags 0 requests the plain installed-application list.
     */
    public void killBackgroundApps(Context context) {
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (!applicationInfo.packageName.equals(context.getPackageName())) {
               ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(applicationInfo.packageName);
            }
        }
    }

    /**
     * Takes the activity from the caller, because the fragment may have left it by then.
     * BluetoothAdapter.getDefaultAdapter() returns null on devices without Bluetooth.
     */
    public void disableRadios(Activity activity) {
        killBackgroundApps(activity);
        ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
        setMobileData(activity, false);
    }

    /**
     * Switches brightness to manual mode before writing the level, because the level setting
     * applies in manual mode; 0 is the bottom of the 0 to 255 range. Writing needs the
     * write-settings grant, which onClick checks on API 23 and above before it starts the task.
     */
    public void resetBrightness() {
        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Dispatches on the view id. Most settings shortcuts catch any exception from startActivity,
     * such as no activity handling the action, and return. The fast-charge case does all its work
     * inside the interstitial callback.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.app:
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.battery:
                try {
                    Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.btn_fastcharging:
                BroadcastProcess.showInterstitial(getContext(), new ProcessCallback() {
                    @Override
                    public void onComplete() {
                        // From API 23, writing system settings needs the user's grant. Without it,
                        // the user is sent to this app's write-settings screen, and the task does
                        // not run on this click.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (Settings.System.canWrite(getActivity().getApplicationContext())) {
                                new FastChargeTask().execute();
                            } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            new FastChargeTask().execute();
                        }
                    }
                });

                return;
            case R.id.btn_rate:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName())));
                return;
            case R.id.deactive:
                try {
                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);


                } catch (Exception e) {


                }
                return;
            case R.id.gps:
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.offscreen:
                try {
                    Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.wifihost:
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    // Targets the tethering screen of the system settings app by an explicit
                    // component; if that component is absent, the exception is caught and ignored.
                    ComponentName portableWifiSettingsCN = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                    intent.setComponent(portableWifiSettingsCN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                } catch (Exception e) {

                }
                return;

            default:
                return;
        }
    }

    /**
     * Copies the BatteryInfo parcel stored under "battery_info" into MainActivity's static fields.
     * It does not redraw, so the views change only on the next updateViews. A full battery counts
     * as charging, which lets animateBattery reach its 100 branch.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the literal string, so the action must be set by the sender exactly
            // as registered in onCreateView.
            if (intent.getAction().equals("ACTION_BATTERY_CHANGED_SEND3")) {
                BatteryInfo batteryInfo = (BatteryInfo) intent.getParcelableExtra("battery_info");
                MainActivity.batteryLevel = batteryInfo.level;
                MainActivity.isCharging = batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING
                        || batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL;
                MainActivity.scale = batteryInfo.scale;
                MainActivity.timeLeftHours = batteryInfo.hoursLeft;
                MainActivity.timeLeftMinutes = batteryInfo.minutesLeft;
                MainActivity.health = batteryInfo.health;
            }
        }
    };
    TextView continuityLabel;
    /**
     * Created in FastChargeTask.onPreExecute and dismissed in onPostResult; all tasks share it, so
     * a newer task replaces the reference.
     */
    ProgressDialog progressDialog;
    /**
     * The rate dialog from showRateDialog; its button listeners dismiss it through this field.
     */
    private AlertDialog dialog;
    /**
     * The copy of MainActivity.batteryLevel that animateBattery takes on each call.
     */
    private int batteryLevel = 0;

    private WaveLoadingView waveView;
    TextView cpuText;
    TextView ramText;
    TextView tempCText;
    TextView tempFText;
    TextView amText;
    TextView voltageText;
    TextView downloadText;
    TextView sendText;
    private ImageView fastChargeImage;
    private ImageView fullImage;
    private ImageView trickImage;
    TextView fastLabel;
    TextView trickLabel;
    private TextView statusText;
    View rootView;
    /**
     * The animation that animateBattery loaded most recently.
     */
    private Animation animation;
    private PlusOneButton plusOneButton;
    /**
     * The remaining-time view; updateRemainingTime checks it for null before use.
     */
    TimeDisplayDigital timeDisplay;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates the layout, starts the ads, binds the views and click targets, registers
        // batteryReceiver and may show the rate dialog.
        this.rootView = layoutInflater.inflate(R.layout.layout_fragment2_fast_charging, viewGroup, false);
        BroadcastProcess.showBanner(getActivity(), rootView.findViewById(R.id.liner_ads),
                "ADMOB_BANNER_UNIT_ID","FACEBOOK_BANNER_PLACEMENT_ID"
                );
        BroadcastProcess.loadInterstitial(getActivity(),  "FACEBOOK_INTERSTITIAL_PLACEMENT_ID",
                "ADMOB_INTERSTITIAL_UNIT_ID"
                );
        this.timeDisplay = this.rootView.findViewById(R.id.battery_info_remaining_time_value);
        this.waveView = this.rootView.findViewById(R.id.waveLoadingbattery);
        this.rootView.findViewById(R.id.btn_rate).setOnClickListener(this);
        this.fastChargeImage = this.rootView.findViewById(R.id.imgfastcharge);
        this.fullImage = this.rootView.findViewById(R.id.img_full);
        this.trickImage = this.rootView.findViewById(R.id.img_trick);
        this.fastLabel = this.rootView.findViewById(R.id.tv_fast);
        this.continuityLabel = this.rootView.findViewById(R.id.tv_continuty);
        this.trickLabel = this.rootView.findViewById(R.id.tv_trick);
        this.statusText = this.rootView.findViewById(R.id.tx_status);
        this.rootView.findViewById(R.id.battery).setOnClickListener(this);
        this.rootView.findViewById(R.id.deactive).setOnClickListener(this);
        this.rootView.findViewById(R.id.wifihost).setOnClickListener(this);
        this.rootView.findViewById(R.id.offscreen).setOnClickListener(this);
        this.rootView.findViewById(R.id.gps).setOnClickListener(this);
        this.rootView.findViewById(R.id.app).setOnClickListener(this);
        this.rootView.findViewById(R.id.btn_fastcharging).setOnClickListener(this);
        this.cpuText = this.rootView.findViewById(R.id.tv_cpu);
        this.ramText = this.rootView.findViewById(R.id.tv_ram);
        this.tempCText = this.rootView.findViewById(R.id.tv_tempC);
        this.tempFText = this.rootView.findViewById(R.id.tv_tempF);
        this.downloadText = this.rootView.findViewById(R.id.tv_networkDowload);
        this.sendText = this.rootView.findViewById(R.id.tv_networkSend);
        this.voltageText = this.rootView.findViewById(R.id.tv_vol);
        this.amText = this.rootView.findViewById(R.id.tv_am);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BATTERY_CHANGED_SEND3");
        // Registered on the activity, so it must be unregistered in onDestroyView against the same
        // activity, as it is.
        getActivity().registerReceiver(this.batteryReceiver, intentFilter);
        SystemMonitor.getInstance(getActivity());
        plusOneButton = rootView.findViewById(R.id.plus_one_button);
        int rateNumber = RomConfig.getInt(getActivity(),
                "ratenumber");
        // The rate dialog is considered only when the stored "ratenumber" is 3, 6, 8 or 9; for any
        // other value nothing is shown.
        if (rateNumber == 3 || rateNumber == 6 || rateNumber == 8 || rateNumber == 9) {
            showRateDialog();
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call and the registration in onCreateView must stay paired.
        getActivity().unregisterReceiver(this.batteryReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // plusOneButton is bound in onCreateView, which runs before onResume; here it is set up
        // with this package's store address and request code 0.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName(), 0);
        // A broadcast with only an action and no extras, sent on every resume.
        Intent intent = new Intent();
        intent.setAction("ACTION_BATTERY_NEED_UPDATE3");

        getActivity().sendBroadcast(intent);
    }

}
