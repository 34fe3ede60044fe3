package battery.studio2.doctor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import battery.studio2.doctor.services.BatteryService;
import battery.studio2.doctor.ui.PagerSlidingTabStrip;

import com.bth.studio.BroadcastProcess;

import unnamed.BaseFragment;
import unnamed.BatterySaverFragment;
import unnamed.FastChargeFragment;
import unnamed.BoosterFragment;
import unnamed.CacheCleanFragment;
import unnamed.UtilityFragment;
import unnamed.ToolFragment;
import unnamed.PingFragment;
import unnamed.ScanFragment;
import unnamed.CpuMonitorFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Static fields are shared by every instance and survive activity recreation until the process
     * ends.
     */
    public static int batteryLevel;
    public static long chargeTime;
    public static long dischargeTime;
    public static long idleTime;
    public static long screenOnTime;
    public static long wakeLockTime;
    public static long cpuTime;
    public static long uptime;
    public static int voltage;
    public static float temperature;
    public static int health;
    public static String statusText;
    public static String temperatureText;
    public static String levelText;
    public static long lastUpdateTime;
    public static float currentDraw;
    public static float capacity;
    public static long bootTime;
    public static long wifiTime;
    public static long mobileTime;
    public static long gpsTime;
    public static boolean isCharging;
    public static int scale;
    public static int status;
    public static int plugType;
    public static long lastCheckTime = 0;
    public static long cpuPercent;
    public static long availableMemoryPercent;
    public static String totalMemoryText;
    public static String usedMemoryText;
    public static String availableMemoryText;
    public static long internalTotal;
    public static long internalAvailable;
    public static long internalUsed;
    public static long externalTotal;
    public static long externalAvailable;
    public static long externalUsed;
    public static long storageTotal;
    public static long storageAvailable;
    public static int internalUsedPercent;
    public static int externalUsedPercent;
    public static int totalSpeed;
    public static int txSpeed;
    public static int rxSpeed;
    public static int timeLeftHours;
    public static int timeLeftMinutes;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter pagerAdapter;
    private ActionBar actionBar = null;
    private ViewPager viewPager = null;
    private Drawable background = null;
    private boolean isReady = false;
    int chargerFlag = 0;


    /**
     * Runtime permission checks apply only from API 23. If either permission is missing, both are
     * requested together with request code 1.
     */
    public static void requestPermissions(final Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            final String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_activity);
        BroadcastProcess.init(MainActivity.this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // A broadcast with this action is sent on every create, including recreation after
        // rotation.
        Intent intent = new Intent("battery.studio2.doctor");
        sendBroadcast(intent);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabStrip.setShouldExpand(true);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        Bundle extras = this.getIntent().getExtras();
        // With no extras the pager keeps its default page. A flagCharger value of 1 opens page 1
        // (FastChargeFragment). Any other value opens page 0.
        if (extras != null) {
            chargerFlag = extras.getInt("flagCharger", 0);
            if (chargerFlag == 1) {
                this.viewPager.setCurrentItem(1);
            } else {
                this.viewPager.setCurrentItem(0);
            }
        }
        // Permissions are requested after the pager is built, so the tabs show behind the dialog.
        requestPermissions(MainActivity.this);
        Intent serviceIntent = new Intent(this, BatteryService.class);
        startService(serviceIntent);
        SystemMonitor.getInstance(MainActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Page count comes from iconIds, so the nine icons must stay in step with positions 0 to 8 in
     * getItem(). A position outside that range returns null.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabIconProvider {
        /**
         * Icons are listed in page order, not numeric order. For example, page 4 (PingFragment)
         * uses icon7 and page 6 (ToolFragment) uses icon5.
         */
        private int[] iconIds = {
                R.drawable.icon1,
                R.drawable.icon2,
                R.drawable.icon3,
                R.drawable.icon4,
                R.drawable.icon7,
                R.drawable.icon8,
                R.drawable.icon5,
                R.drawable.icon6,
                R.drawable.icon9
        };

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == 0)
                fragment = new BatterySaverFragment();
            if (position == 1)
                fragment = new FastChargeFragment();
            if (position == 2)
                fragment = new BoosterFragment();
            if (position == 3)
                fragment = new CacheCleanFragment();
            if (position == 4)
                fragment = new PingFragment();
            if (position == 5)
                fragment = new ScanFragment();
            if (position == 6)
                fragment = new ToolFragment();
            if (position == 7)
                fragment = new UtilityFragment();
            if (position == 8)
                fragment = new CpuMonitorFragment();
            return fragment;
        }

        @Override
        public int getPageIconResId(int index) {
            // An index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
            return iconIds[index];
        }

        @Override
        public int getCount() {
            return iconIds.length;
        }

    }
}
