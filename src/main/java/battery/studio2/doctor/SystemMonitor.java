package battery.studio2.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import battery.studio2.doctor.model.AppInfo;
import battery.studio2.doctor.used.TrafficData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppCache;
import unnamed.BaseFragment;
import unnamed.PingFragment;
import unnamed.StorageUtils;
import unnamed.TrafficMonitor;

/**
 * Monitors the system performance by periodically reading various system values like CPU and
 * RAM usage, installed apps, network usage, etc.
 */
public class SystemMonitor {
    public static List<PackageInfo> userPackages = null;
    ActivityManager activityManager;
    ActivityManager.MemoryInfo memoryInfo;
    private static SystemMonitor instance = null;
    long cpuTotalTime, cpuTotalDelta, cpuIdleTime, cpuIdleDelta, usedMemory;
    private TrafficMonitor trafficMonitor = TrafficMonitor.getInstance();

    /**
     * Interval in milliseconds used to turn byte deltas into per-second speeds
     */
    private int pollIntervalMs = 1000;

    /**
     * The time at which the network counters were last read
     */
    private long lastSpeedTime;

    /**
     * Polling thread
     */
    private Thread pollThread = null;

    /**
     * Whether network speed updates are paused or not
     */
    private boolean paused = false;

    /**
     * Device baseline traffic since boot.  Used to calculate current data usage
     */
    private long trafficBaseline = 0;

    /**
     * Traffic since boot in bytes
     */
    private long totalTraffic = TrafficStats.getMobileRxBytes();

    /**
     * Data bytes sent
     */
    private long txBytes = -1;

    /**
     * Data bytes received
     */
    private long rxBytes = -1;

    /**
     * Calculated traffic usage in bytes
     */
    private long trafficDelta = 0;

    /**
     * Current traffic generation (tx + rx per second)
     */
    private int totalSpeed = 0;

    /**
     * Current traffic generation (tx per second)
     */
    private int txSpeed = 0;

    /**
     * Current traffic generation (rx per second)
     */
    private int rxSpeed = 0;

    /**
     * The activity context
     */
    private Activity activity;

    /**
     * The time at which the device system information was last refreshed
     */
    private long lastRefreshTime;

    /**
     * How many times refresh has sampled the network speed; DataService reads it to sample only
     * while the monitor is not refreshing.
     */
    public volatile int speedRefreshes = 0;

    /**
     * An array of apps installed by the user.
     */
    public AppInfo[] apps;

    /**
     * Creates the {@link SystemMonitor} singleton instance.
     *
     * @param activity The parent activity that calls this monitor
     */
    private SystemMonitor(Activity activity) {
        this.activity = activity;
        this.lastRefreshTime = 0L;
        apps = null;
    }

    public static float getBatteryTemperature(Context context) {
        // A null receiver returns the sticky battery intent without registering anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5. A missing extra
        // gives 0.
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int volt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
        // Reading the temperature also stores the voltage extra in MainActivity as a side effect.
        MainActivity.voltage= volt;
        return (float) temperature / 10f;
    }


    /**
     * Retrieve the singleton instance
     *
     * @param activity The activity that invoked this method
     * @return The monitor singleton instance
     */
    public static final SystemMonitor getInstance(Activity activity) {
        if (SystemMonitor.instance == null) {
            SystemMonitor.instance = new SystemMonitor(activity);
        }

        // A null activity keeps the previous one, so the singleton can be fetched without a
        // context once created.
        if (activity != null) {
            // Point the singleton at the latest activity
            SystemMonitor.instance.activity = activity;
        }

        // A new refresh thread is started only when the last refresh is more than 3 s old. While
        // monitorLoop runs, it updates lastRefreshTime at least every 2 s, so repeated calls
        // normally do not start a second loop.
        if ((System.currentTimeMillis() - SystemMonitor.instance.lastRefreshTime) > 3000) {
            // Update the system information
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemMonitor.instance.monitorLoop();
                }
            }).start();


        }
        return SystemMonitor.instance;
    }

    /**
     * Checks if a package is a system package
     *
     * @param pkgInfo The package information object
     * @return True if the package is one of the core system packages
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    /**
     * Read the CPU usage
     *
     * @return The summed non-idle time and the idle time, or null if they cannot be read
     */
    static long[] readCpuStat() {
        long[] retval = null;
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 256);
            String load = br.readLine();

            // Only the aggregate line is used. The trailing space after "cpu" rules out the
            // per-core "cpu0" lines. A missing or different first line leaves the result null.
            if (load != null && load.startsWith("cpu ")) {
                String toks = load.substring(3).trim();
                StringTokenizer st = new StringTokenizer(toks);
                int tokenCount = 0;
                long totalTime = 0;
                long idleTime = 0;
                // The first seven fields after "cpu" are user, nice, system, idle, iowait, irq and
                // softirq. Field index 3 (idle) is kept apart and the other six are summed. Steal
                // and guest fields after these are ignored.
                while (st.hasMoreTokens() && tokenCount < 7) {
                    String num = st.nextToken();
                    if (tokenCount == 3) {
                        idleTime = Long.parseLong(num);
                    } else {
                        totalTime += Long.parseLong(num);
                    }
                    tokenCount += 1;
                }

                retval = new long[2];
                retval[0] = totalTime;
                retval[1] = idleTime;
            }
        } catch (Exception ex) {

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }
        }

        return retval;
    }

    /**
     * Refreshes the system resource information at a defined interval
     */
    private final void monitorLoop() {
        long refreshInterval = 500;

        // The loop keeps running as long as each pass, including its sleep, takes at least 500 ms.
        // It ends once an iteration finishes early, for example if sleep is interrupted. After
        // that, getInstance starts a new loop.
        while ((System.currentTimeMillis() - lastRefreshTime) >= refreshInterval) {
            lastRefreshTime = System.currentTimeMillis();

            // When not in the foreground, or with no MainActivity, the loop sleeps 2 s without
            // refreshing. Because the timestamp was already updated, the loop condition still
            // holds afterwards.
            if (this.activity == null || !(this.activity instanceof MainActivity) || !isAppInForeground()) {
                // Only refresh if the main app is being used, otherwise we're wasting resources

                try {
                    Thread.sleep(2000);

                } catch (InterruptedException ex) {
                }

            } else {
                boolean isScreenOn = false;
                PowerManager powerManager = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);

                // isInteractive exists from API 20. Older releases use isScreenOn instead.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive()) || ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && powerManager.isScreenOn()))) {
                    // Only refresh if the screen is on, otherwise we're wasting resources

                    isScreenOn = true;
                }

                if (isScreenOn) {
                    // Refresh the system metadata
                    this.refresh();
                }
            }

            // Detect the delta and only sleep the remaining time
            long delta = System.currentTimeMillis() - lastRefreshTime;

            // Sleeping only the rest of the second gives a period of about 1 s when a refresh is
            // quick. The speed values are taken over the time that really passed.
            if (delta < 1000) {
                try {
                    Thread.sleep(1000 - delta);

                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Refreshes the system resource information and updates the visible fragments
     */
    public final void refresh() {

        MainActivity.internalTotal = StorageUtils.getInternalTotalBytes();
        MainActivity.internalAvailable = StorageUtils.getInternalAvailableBytes();
        MainActivity.internalUsed = MainActivity.internalTotal - MainActivity.internalAvailable;


        String strings[] = StorageUtils.getExternalStorageDirs();
        for (int i = 0; i < strings.length; i++) {
            if (!TextUtils.isEmpty(strings[i])) {
                File file = new File(strings[i]);
                // External storage is only measured below API 23. From API 23 on, the external
                // figures keep whatever values they already held, which are added into the totals
                // below.
                if (file.exists() && file.length() > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    MainActivity.externalTotal = StorageUtils.getTotalBytes(file);
                    MainActivity.externalAvailable = StorageUtils.getAvailableBytes(file);
                    MainActivity.externalUsed = MainActivity.externalTotal - MainActivity.externalAvailable;
                }
            }

        }
        // Totals combine internal storage with the last external directory that passed the check
        // above.
        MainActivity.storageTotal = MainActivity.internalTotal + MainActivity.externalTotal;
        MainActivity.storageAvailable = MainActivity.internalAvailable + MainActivity.externalAvailable;
        MainActivity.temperature = getBatteryTemperature(this.activity);

        // Both percentages are taken against the combined total, not against each volume's own
        // size.
        MainActivity.externalUsedPercent = (int)(MainActivity.externalUsed * 100 / MainActivity.storageTotal);
        MainActivity.internalUsedPercent = (int)(MainActivity.internalUsed * 100 / MainActivity.storageTotal);
        // Grab the memory information
        this.memoryInfo = new ActivityManager.MemoryInfo(); // This object gets initialized

        // Grab the network traffic usage
        this.speedRefreshes++;
        this.updateNetworkSpeed();

        // Get the activity manager service
        this.activityManager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The activity manager must be set before getTotalMemory or getAvailableMemory is called,
        // because both query it. Each call refreshes memoryInfo.
        MainActivity.availableMemoryPercent = (this.getAvailableMemory() * 100) / this.getTotalMemory();

        this.usedMemory = this.getTotalMemory() - this.getAvailableMemory();
        MainActivity.totalMemoryText = StorageUtils.formatSize(this.getTotalMemory(), 0);
        MainActivity.availableMemoryText = StorageUtils.formatSize(this.getAvailableMemory(), 0);
        MainActivity.usedMemoryText = StorageUtils.formatSize(this.usedMemory, 0);

        this.updateCpuPercent();

        // Grab the application list
        this.loadInstalledApps();

        // Update the visible fragments on the UI thread
        if (this.activity != null && (this.activity instanceof MainActivity)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isDashPrsis = false;

                    List<Fragment> fragments = ((MainActivity) activity).getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment.isVisible()) {
                            // Update the current fragment
                            ((BaseFragment) fragment).updateViews();
                            if (fragment instanceof PingFragment) {
                                isDashPrsis = true;
                            }
                        }
                    }

                    // When no visible PingFragment is found, the ping task is asked to stop.
                    if (!isDashPrsis && PingFragment.pingTask != null) {
                        PingFragment.pingTask.running = false;
                    }
                }
            });
        }


    }

    public void recordTraffic(Long down, Long up) {
        TrafficData.currentDown = down;
        TrafficData.currentUp = up;
        if (TrafficData.historyEnabled) {
            // The oldest sample is dropped before the new one is added, so each history keeps its
            // length. This expects each list to be pre-filled with at least one entry whenever
            // history is enabled.
            TrafficData.downHistory.remove(0);
            TrafficData.upHistory.remove(0);
            TrafficData.downHistory.add(down);
            TrafficData.upHistory.add(up);
        }
    }

    void updateCpuCounters(List<ActivityManager.RunningAppProcessInfo> runningAppProcesses) {
        long[] stats = readCpuStat();

        // Track CPU times
        long totalTime = stats == null ? 0 : (stats[0] + stats[1]);

        // No delta is taken on the first reading, because the stored value is still 0. The first
        // call therefore leaves the delta at 0, and updateCpuPercent reports 0.
        if (this.cpuTotalTime != 0) {
            this.cpuTotalDelta = totalTime - this.cpuTotalTime;
        }

        this.cpuTotalTime = totalTime;

        // This keeps slot 0, which is the non-idle time, under the idle name. The delta here is
        // the one that goes into the numerator of the percentage.
        long cpuIdleTime = stats == null ? 0 : (stats[0]);

        if (this.cpuIdleTime != 0) {
            this.cpuIdleDelta = cpuIdleTime - this.cpuIdleTime;
        }

        this.cpuIdleTime = cpuIdleTime;
    }

    void updateCpuPercent() {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        updateCpuCounters(runningAppProcesses);

        // Calculate the CPU usage percentage based on the delta time between readings
        long cpu_percent = (this.cpuTotalDelta == 0) ? 0 : (long) (1 * 100L * this.cpuIdleDelta / this.cpuTotalDelta);

        // If it's negative, then Android broke it somehow or there aren't enough CPU cycles to
        // return a usage number - either way just call it 0 and take a coffee break
        if (cpu_percent < 0) {
            cpu_percent = 0;
        }

        // Align it correctly on a scale of 0-100
        if (cpu_percent > 100) {
            cpu_percent = 100;
        }

        // Build the CPU usage text
        StringBuilder s = null;
        if (s == null) {
            s = new StringBuilder();
            s.append("cpu").append(": ").append(cpu_percent).append('%');
        } else {
            s.append(cpu_percent).append('%');
        }

        // Publish the CPU usage
        MainActivity.cpuPercent = cpu_percent;
    }

    /**
     * Retrieves the current data transfer rate in bytes per second and updates relevant
     * elements on the UI.
     */
    public final void updateNetworkSpeed() {
        if (!this.paused) {
            // The -1 sentinel marks the first call. That call only records the counters, so no
            // speed is computed from a since-boot total.
            if (this.txBytes == -1) {
                // Initialize the network usage and exit
                this.txBytes = android.net.TrafficStats.getTotalTxBytes();
                this.rxBytes = android.net.TrafficStats.getTotalRxBytes();
                this.totalTraffic = this.txBytes + this.rxBytes;
            } else {
                // Get the current traffic metric, over the time since the counters were last read
                this.pollIntervalMs = (int) Math.max(1, android.os.SystemClock.elapsedRealtime() - this.lastSpeedTime);
                long currentTxBytes = android.net.TrafficStats.getTotalTxBytes();
                // The byte change is scaled to bytes per second using that interval. Example:
                // 5000 bytes over 1000 ms gives 5000. The cast to int truncates values beyond the
                // int range.
                this.txSpeed = (int) (1000 * (currentTxBytes - this.txBytes) / this.pollIntervalMs);
                this.txBytes = currentTxBytes;

                long currentRxBytes = android.net.TrafficStats.getTotalRxBytes();
                this.rxSpeed = (int) (1000 * (currentRxBytes - this.rxBytes) / this.pollIntervalMs);
                this.rxBytes = currentRxBytes;

                long currentTraffic = this.txBytes + this.rxBytes;
                this.totalSpeed = (int) (1000 * (currentTraffic - this.totalTraffic) / this.pollIntervalMs);
                this.totalTraffic = currentTraffic;

                this.trafficDelta = this.totalTraffic - this.trafficBaseline;

                // Refresh display
                MainActivity.totalSpeed = this.totalSpeed;
                MainActivity.txSpeed = this.txSpeed;
                MainActivity.rxSpeed = this.rxSpeed;
                // The history gets received speed as "down" and sent speed as "up".
                recordTraffic(Long.valueOf(MainActivity.rxSpeed), Long.valueOf(MainActivity.txSpeed));
            }
            this.lastSpeedTime = android.os.SystemClock.elapsedRealtime();
        }
    }

    /**
     * Read the total memory (RAM)
     *
     * @return A long values that represents the total RAM
     */
    @SuppressLint("NewApi") public final long getTotalMemory() {
        // From JellyBean onwards, we can just read the values
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Get current memory
            this.activityManager.getMemoryInfo(this.memoryInfo);
            return this.memoryInfo.totalMem;
        }

        // For backwards compatibility, read it out of the meminfo file
        RandomAccessFile reader = null;
        long bytes = 0;

        try {
            // Get memory from /proc/meminfo
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // On older releases, the first meminfo line ("MemTotal: … kB") is reduced to its
            // digits, a value in kB that is turned into bytes like the available memory.
            bytes = Integer.parseInt(reader.readLine().replaceAll("\\D+", "")) * 1024L;

        } catch (IOException ex) {
            // Do nothing

        } finally {
            if (reader != null) {
                try {
                    reader.close();

                } catch (IOException ex) {
                    // Do nothing
                }
            }
        }

        return bytes;
    }

    /**
     * Returns the available memory (RAM) in bytes
     *
     * @return A long values that represents the available RAM
     */
    public final long getAvailableMemory() {
        // Get current memory
        this.activityManager.getMemoryInfo(this.memoryInfo);
        return this.memoryInfo.availMem;
    }

    /**
     * Loads the list of installed apps if it has not been loaded yet
     */
    public final void loadInstalledApps() {
        // The app list is built once. Later refreshes reuse it until apps is set back to null.
        if (this.apps == null) {
            // Grab the list of packages installed on the Android device and from the
            // list grab the app names

            // Save to user packages a list of packages
            userPackages = new ArrayList<PackageInfo>();

            // Get an instance of package manager
            final PackageManager pm = this.activity.getPackageManager();

            // Get installed application information
            List<PackageInfo> packagesInfo = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            // Keep every package that is not a system package
            for (PackageInfo packageInfo : packagesInfo) {
                // Packages without FLAG_SYSTEM are kept. Updated system apps still carry the flag
                // and are excluded.
                if (!this.isSystemPackage(packageInfo)) {
                    // Add the user package to the list
                    SystemMonitor.userPackages.add(packageInfo);
                }
            }

            // Create a new matching size array to the number of user packages we have
            int len = SystemMonitor.userPackages.size();
            this.apps = new AppInfo[len];

            for (int i = 0; i < len; i++) {
                // Create an app info object from the package manager and package info
                this.apps[i] = new AppInfo(this.activity, pm, SystemMonitor.userPackages.get(i));
            }

            // Save the app list to a general cache
            AppCache.apps = this.apps;
        }
    }

    /**
     * Detects if the current app is in the foreground or background
     */
    public boolean isAppInForeground() {
        int topActivityCount = 1;
        ActivityManager am = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is checked. Its base intent is resolved to an activity and
        // compared by package name with this app.
        List<ActivityManager.RecentTaskInfo> recentTaskInfos = am.getRecentTasks(topActivityCount, ActivityManager.RECENT_WITH_EXCLUDED);

        for (ActivityManager.RecentTaskInfo taskInfo : recentTaskInfos) {
            PackageManager packageManager = this.activity.getPackageManager();
            Intent baseActivityIntent = taskInfo.baseIntent;

            try {
                PackageItemInfo activityInfo = packageManager.queryIntentActivities(baseActivityIntent, PackageManager.MATCH_DEFAULT_ONLY).get(0).activityInfo;
                String bottomActivityPackage = activityInfo.packageName;

                return bottomActivityPackage.equals(this.activity.getPackageName());
            } catch (Exception ex) {
                // A resolution failure, such as no matching activity, is logged. Checking then
                // moves on, and the method ends with false.
                ex.printStackTrace();
            }
        }

        return false;
    }

}
