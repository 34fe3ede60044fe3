package battery.studio2.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import battery.studio2.doctor.used.TrafficData;

@RunWith(RobolectricTestRunner.class)
public class SystemMonitorTest {

    /**
     * Shared device figures: 4 GiB memory with 1 GiB available, and a sticky battery intent with
     * temperature in tenths of a degree (315 = 31.5 °C).
     */
    public static void setUpDevice(Context context) {
        // 1000 blocks of 4 KiB (StatFs' block size here), 250 of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        memory.availMem = 1024L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Sticky, so it can be read later without a live sender.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
    }

    @Test
    public void refreshFillsFiguresAndVisiblePageShowsThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        setUpDevice(activity);
        ShadowChoreographer.setPaused(true); // frames wait for the clock, and take none of it
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2000);
        SystemMonitor monitor = SystemMonitor.getInstance(activity);
        // The first refresh only sets the baseline for the speeds.
        monitor.refresh();
        // two seconds later: the speeds are taken over the time that passed
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Over 2 s tx rises 4096 and rx 20480: 2048 and 10240 B/s.
        ShadowTrafficStats.setTotalTxBytes(5096);
        ShadowTrafficStats.setTotalRxBytes(22480);
        monitor.refresh();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31.5f, MainActivity.temperature, 0.001f);
        assertEquals(4123, MainActivity.voltage);
        // 1 GiB available of 4 GiB = 25 %.
        assertEquals(25, MainActivity.availableMemoryPercent);
        assertEquals("4.00 GB", MainActivity.totalMemoryText);
        // The block size is taken from the total rather than assumed.
        long blockSize = MainActivity.internalTotal / 1000;
        assertEquals(750 * blockSize, MainActivity.internalUsed);
        // 750 of 1000 blocks in use = 75 %.
        assertEquals(75, MainActivity.internalUsedPercent);
        assertEquals(2048, MainActivity.txSpeed);
        assertEquals(10240, MainActivity.rxSpeed);
        assertEquals(Long.valueOf(10240), TrafficData.currentDown);

        // The saver page is the first fragment.
        View saver = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Used memory, the 75 % left after 25 % available.
        assertEquals("75.0%", text(saver, R.id.tv_ram));
        assertEquals("31.5 °C", text(saver, R.id.tv_tempC));
        // 31.5 × 9 / 5 + 32 = 88.7.
        assertEquals("88.7 °F", text(saver, R.id.tv_tempF));
        assertEquals(MainActivity.cpuPercent + "%", text(saver, R.id.tv_cpu));
        // 10240 B = 10.0 KB.
        assertEquals("10.0 KB", text(saver, R.id.tv_datareceiver));
    }

    /** Shows page index of the main screen and returns its fragment of that type. */
    public static <T extends Fragment> T openPage(MainActivity main, int index, Class<T> type) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index);
        // The pager creates the page's fragment only when the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a fragment with a view is on screen; the pager can hold others of the same type
        // without one.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        throw new AssertionError(type + " not shown");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void readsProcStatAggregateLineAndCpuPercentFromTwoReadings() throws Exception {
        // Only positivity is checked, not exact figures.
        long[] stat = SystemMonitor.readCpuStat();
        assertNotNull(stat);
        assertTrue(stat[0] > 0 && stat[1] > 0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        SystemMonitor monitor = SystemMonitor.getInstance(activity);
        // With the previous reading zeroed, the first update is only a baseline and reports 0.
        monitor.cpuTotalTime = 0;
        monitor.cpuTotalDelta = 0;
        monitor.updateCpuPercent();
        assertEquals(0, MainActivity.cpuPercent);
        // Lets CPU time pass so the second reading differs from the first.
        Thread.sleep(100);
        monitor.updateCpuPercent();
        assertTrue(monitor.cpuTotalDelta > 0);
        // Integer division: an idle delta of 30 over a total delta of 120 gives 25.
        assertEquals(100L * monitor.cpuIdleDelta / monitor.cpuTotalDelta, MainActivity.cpuPercent);
    }

    @Test
    public void historyDropsOldestSampleAndKeepsLength() {
        TrafficData.start();
        SystemMonitor monitor = SystemMonitor.getInstance(Robolectric.buildActivity(MainActivity.class).get());
        // Marks the oldest sample so its removal shows.
        TrafficData.downHistory.set(0, 7L);
        monitor.recordTraffic(5L, 6L);
        assertEquals(300, TrafficData.downHistory.size());
        // The 7 is gone and every entry moved down one.
        assertEquals(Long.valueOf(0), TrafficData.downHistory.get(0));
        assertEquals(Long.valueOf(5), TrafficData.downHistory.get(299));
        assertEquals(Long.valueOf(6), TrafficData.upHistory.get(299));
    }
}
