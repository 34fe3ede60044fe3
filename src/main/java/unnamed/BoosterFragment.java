/*
 * Shows live CPU, temperature, RAM and storage figures and runs a timed boost. A tap goes through
 * BroadcastProcess.showInterstitial. Its ProcessCallback.onComplete checks a five-minute window
 * stored under the "time" key in RomConfig, then spins the fan image, and when the rotation ends
 * it calls killProcesses and shows a result dialog. updateViews reads only static fields on
 * MainActivity, so it shows whatever those fields hold when it is called. onCreateView must run
 * first, because it binds every view field that updateViews and the click path use, and it keeps
 * the finished rocket background while a boost is less than five minutes old.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.SystemMonitor;

import com.bth.studio.BroadcastProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoosterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Number of processes listed before the kills in killProcesses minus the number listed after
     * them. It stays 0 until the first call and is negative if more processes are listed
     * afterwards.
     */
    public int releasedCount;
    TextView cpuText;
    TextView tempText;
    TextView ramText;
    TextView memText;
    /**
     * Available memory from ActivityManager.MemoryInfo, read at the start of killProcesses before
     * any process is killed.
     */
    public long freeMemory;
    private LinearLayout infoLayout;
    private RelativeLayout rocketLayout;
    private ImageView fanImage;
    private RelativeLayout buttonLayout;
    private ImageView moonImage;
    /**
     * Names that the last killProcesses call passed to killBackgroundProcesses; each call replaces
     * it with a new list.
     */
    private ArrayList<String> killedProcesses;

    /**
     * Builds an untitled dialog from boost_dialog and appends the three strings to localized
     * prefixes. Only the first string gets a "%" suffix; the other two are shown as passed, so
     * callers add their own units. The review row opens this package's store page with an
     * ACTION_VIEW intent, and the cancel button only dismisses the dialog.
     */
    private void showResultDialog(String cpuReduced, String temperatureReduced, String memoryReleased) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.boost_dialog);
        TextView reducedCpu = dialog.findViewById(R.id.txtDialogProcessKilled);
        TextView reducedTemp = dialog.findViewById(R.id.txtMemoryCleaned);
        TextView releasedMem = dialog.findViewById(R.id.txtCacheCleaned);
        LinearLayout review = dialog.findViewById(R.id.review);
        Button cancelButton = dialog.findViewById(R.id.btnDialogCancel);
        reducedCpu.setText(getResources().getString(R.string.cpugiam) + cpuReduced + "%");
        reducedTemp.setText(getResources().getString(R.string.tempgiam) + temperatureReduced);
        releasedMem.setText(getResources().getString(R.string.ram) + memoryReleased);
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName()));
                startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void updateViews() {
        cpuText.setText("CPU: " + MainActivity.cpuPercent
                + " %");
        tempText.setText("Temp: " + MainActivity.temperature);

        memText.setText(getString(R.string.used_mem) + MainActivity.internalUsedPercent + "%");

        // Shows used RAM as 100 minus the available percentage; for example 35.5 available prints
        // "Ram: 64.5 %".
        ramText.setText("Ram: " + (100.0f - MainActivity.availableMemoryPercent) + " %");


    }

    /**
     * Reads available memory and the running-process list, kills each listed process except this
     * app and a fixed set of system names, then lists the processes again and stores the count
     * difference in releasedCount. It returns true whenever it completes; the results are left in
     * releasedCount, killedProcesses and freeMemory.
     */
    public boolean killProcesses() {

        this.killedProcesses = new ArrayList<>();
        int packageListCount = getActivity().getPackageManager().getClass().getDeclaredMethods().length;
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        this.freeMemory = mi.availMem;
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // This size is the "before" count that the final subtraction uses.
        int procCountBefore = procList.size();
        for (int i = 0; i < procList.size(); i++) {
            // Logs each process before the kills, tagged with its index.
            Log.v("process: " + i,
                    (procList.get(i)).processName + " pid: " + procList.get(i).pid + " importance: "
                            + procList.get(i).importance + " reason: " + procList.get(i).importanceReasonCode);
        }
        for (int j = 0; j < procList.size(); j++) {
            ActivityManager.RunningAppProcessInfo proinfo = procList.get(j);
            int importance = proinfo.importance;
            int pid = proinfo.pid;
            String mPackageName = proinfo.processName;
            // Skips this app's own process and the listed core, phone, Bluetooth, system UI and
            // launcher names. Matching uses exact equality on the process name, so a name with any
            // suffix is not excluded.
            if (!((mPackageName.equals(getActivity().getPackageName()) ||
                    (mPackageName.equals("android")) ||
                    (mPackageName.equals("com.android.bluetooth")) ||
                    (mPackageName.equals("android.process.acore")) ||
                    (mPackageName.equals("system")) ||
                    (mPackageName.equals("com.android.phone")) ||
                    ((mPackageName.equals("com.android.systemui")) ||
                            (mPackageName.equals("com.android.launcher")))))) {
                Log.v("manager",
                        "task " + mPackageName + " pid: " + pid + " has importance: " + importance + " WILL KILL");
                this.killedProcesses.add(mPackageName);
                // Sends the same kill request three times in a row for this name.
                for (int n = 0; n < 3; n++) {
                    am.killBackgroundProcesses(procList.get(j).processName);
                }
            }
        }
        // A fresh list after the kills, whose size feeds releasedCount; for example, 40 processes
        // before and 31 after give 9.
        List<ActivityManager.RunningAppProcessInfo> procListAfter = am.getRunningAppProcesses();
        int procCountAfter = procListAfter.size();
        for (int i = 0; i < procListAfter.size(); i++) {
            Log.v("proces after killings: " + i,
                    procListAfter.get(i).processName + " pid:"
                            + procListAfter.get(i).pid + " importance: "
                            + procListAfter.get(i).importance + " reason: "
                            + procListAfter.get(i).importanceReasonCode);
        }
        this.releasedCount = procCountBefore - procCountAfter;
        return true;
    }

    @Override
    public void onClick(View view) {


        BroadcastProcess.showInterstitial(getContext(), new ProcessCallback() {
            @Override
            public void onComplete() {
                // Boosting is allowed once every five minutes
                if (System.currentTimeMillis() - RomConfig.getLong(getActivity(), "time") > 5 * 60 * 1000) {
                    // The start time is stored before the animation runs, so a second tap during
                    // the spin already falls inside the window and only shows the toast.
                    RomConfig.setLong(getActivity(), "time", System.currentTimeMillis());
                    Animation operatingAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotator);
                    fanImage.startAnimation(operatingAnim);
                    moonImage.setVisibility(View.VISIBLE);

                    // The listener is attached after startAnimation; the kills and the dialog
                    // happen only in onAnimationEnd.
                    operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The CPU and temperature figures come from Random: random is 0 to 4,
                            // and random2 is d times 5 plus 1, so it lies in [1, 6). With d =
                            // 0.4567, random2 is about 3.2835, and its first four characters give
                            // "3.28".
                            Random rRandom = new Random();
                            int random = rRandom.nextInt(5);
                            double d = rRandom.nextDouble();
                            double random2 = d * 5;
                            random2++;
                            String freeMemText = random2 + "";
                            double nextDouble = d;
                            nextDouble *= 100;
                            // Uses the same d times 100 plus 1; for d = 0.4567 that is about
                            // 46.67, which is cut to "46.6".
                            Double fspace = nextDouble + 1;
                            String freeMemText2 = fspace + "";
                            // The kills run on the UI thread inside the animation callback, before
                            // the rocket switches to its finished image and the info panel
                            // appears.
                            killProcesses();
                            rocketLayout.setBackgroundResource(R.drawable.fragment_3_boost_rocket2);
                            infoLayout.setVisibility(View.VISIBLE);
                            moonImage.setVisibility(View.GONE);
                            // If the before and after counts differ, that difference is shown with
                            // "MB"; otherwise the text from the random fspace value is used.
                            if (releasedCount != 0) {
                                showResultDialog(String.valueOf(random),
                                        freeMemText.substring(0, 4) + getString(R.string.celsius),
                                        releasedCount + "MB");

                            } else {
                                showResultDialog(
                                        String.valueOf(random),
                                        freeMemText.substring(0, 4) + getString(R.string.celsius),
                                        freeMemText2.substring(0, 4) + "MB");
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                } else {
                    // Inside the five-minute window only a toast with the op string appears.
                    BatteryUtils.showToast(getActivity(), getString(R.string.op));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates the layout, starts the banner and preloads the interstitial that onClick later
        // shows, then binds the views.
        View rootView = layoutInflater.inflate(R.layout.layout_fragment3_booster, viewGroup, false);

        BroadcastProcess.showBanner(getActivity(), rootView.findViewById(R.id.liner_ads),
                "ADMOB_BANNER_UNIT_ID","FACEBOOK_BANNER_PLACEMENT_ID"
               );
        BroadcastProcess.loadInterstitial(getActivity(),"ADMOB_INTERSTITIAL_UNIT_ID",  "FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

        this.cpuText = rootView.findViewById(R.id.tv_cpu);
        this.ramText = rootView.findViewById(R.id.tv_ram);
        this.rocketLayout = rootView.findViewById(R.id.im);
        this.memText = rootView.findViewById(R.id.tv_bonho);
        this.tempText = rootView.findViewById(R.id.tv_temp);
        this.fanImage = rootView.findViewById(R.id.im_quat);
        this.infoLayout = rootView.findViewById(R.id.liner_info);
        this.moonImage = rootView.findViewById(R.id.im_lua);
        this.buttonLayout = rootView.findViewById(R.id.rela_button);
        // Both the button area and the rocket layout route to onClick, so either one starts a
        // boost.
        this.buttonLayout.setOnClickListener(this);
        rootView.findViewById(R.id.im).setOnClickListener(this);

        // Called only for its side effect; the returned instance is not kept.
        SystemMonitor.getInstance(getActivity());
        // Uses the same window as onClick: within five minutes of the last boost, the rocket keeps
        // its finished background.
        if (System.currentTimeMillis() - RomConfig.getLong(getActivity(), "time") < 5 * 60 * 1000) {
            this.rocketLayout.setBackgroundResource(R.drawable.fragment_3_boost_rocket2);
        }
        return rootView;
    }

}
