package unnamed;

import static battery.studio2.doctor.SystemMonitorTest.openPage;
import static battery.studio2.doctor.SystemMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.LineDataSet;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.SystemMonitor;
import battery.studio2.doctor.SystemMonitorTest;
import battery.studio2.doctor.used.TrafficData;

@RunWith(RobolectricTestRunner.class)
public class CpuMonitorFragmentTest {

    /**
     * The container's first child must be a GraphicalView, or the cast throws ClassCastException.
     */
    static Series series(View page, int container) {
        return ((GraphicalView) ((ViewGroup) page.findViewById(container)).getChildAt(0)).series.a(0);
    }

    @Test
    public void refreshShowsCpuRamTemperatureStorageAndNetwork() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemMonitorTest.setUpDevice(activity);
        MainActivity.externalTotal = MainActivity.externalAvailable = MainActivity.externalUsed = 0;
        SystemMonitor monitor = SystemMonitor.getInstance(activity);
        ShadowChoreographer.setPaused(true); // frames wait for the clock, and take none of it
        // The first refresh sets a 1000-byte start each way. One second later the next refresh
        // sees 150 * 1024 bytes down and 500 up, which show as 150 KB/s and 500 B/s.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        monitor.refresh();
        TrafficData.historyEnabled = false;

        CpuMonitorFragment page = openPage(activity, 8, CpuMonitorFragment.class);
        View v = page.getView();
        // Reads /proc/cpuinfo of the machine running the test, so this needs a Linux host; the
        // expected name is the text after the first colon of its first line.
        String line = Files.readAllLines(Paths.get("/proc/cpuinfo")).get(0);
        assertEquals("CPU: " + line.substring(line.indexOf(':') + 1).trim(), text(v, R.id.tv_cpu_name));
        assertEquals("Cores: " + Runtime.getRuntime().availableProcessors(), text(v, R.id.tv_core));
        int before = series(v, R.id.conntent).x.size();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowTrafficStats.setTotalRxBytes(1000 + 150 * 1024);
        ShadowTrafficStats.setTotalTxBytes(1000 + 500);
        monitor.refresh();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.cpuPercent + " %", text(v, R.id.tv_cpuper));
        assertEquals("75.0 %", text(v, R.id.per_ram));
        assertEquals("Total: 4.00 GB", text(v, R.id.ram_total));
        assertEquals("Used: 3.00 GB", text(v, R.id.ram_used));
        assertEquals("Free: 1.00 GB", text(v, R.id.ram_avail));
        // 31.5 °C * 9 / 5 + 32 = 88.7 °F.
        assertEquals("31.5 °C", text(v, R.id.temp_c));
        assertEquals("88.7 °F", text(v, R.id.temp_f));
        // Sizes are counted in thousandths of internalTotal: 750 used, 1000 total and 250 free, a
        // 75 % split like the RAM figures.
        long block = MainActivity.internalTotal / 1000;
        assertEquals("Used: " + StorageUtils.formatSize(750 * block, 0), text(v, R.id.in_used));
        assertEquals("Total: " + StorageUtils.formatSize(1000 * block, 0), text(v, R.id.in_total));
        assertEquals("Free: " + StorageUtils.formatSize(250 * block, 0), text(v, R.id.in_avail));

        Series cpu = series(v, R.id.conntent), ram = series(v, R.id.conntentRam), temp = series(v, R.id.conntenttemp);
        assertEquals(before + 1, cpu.x.size());
        assertEquals(0.0, cpu.x.get(before), 0);
        assertEquals((double) MainActivity.cpuPercent, cpu.y.get(before), 0);
        assertEquals(75.0, ram.y.get(before), 0);
        assertEquals(31.5, temp.y.get(before), 1e-6);

        // The newest sample is at index 299 with x 299. Speeds are in KB/s, so 500 bytes up is 500
        // / 1024 ≈ 0.49.
        List<unnamed.ILineDataSet> sets = page.lineChart.getData().dataSets;
        LineDataSet up = (LineDataSet) sets.get(0), down = (LineDataSet) sets.get(1);
        assertEquals(299f, down.entries.get(299).x, 0f);
        assertEquals(150f, down.entries.get(299).y, 0f);
        assertEquals(500 / 1024f, up.entries.get(299).y, 0f);
        // 150 KB/s gets a ceiling of 256, by the same rule as the ladder below; 0.25 is that 256
        // divided by 1024.
        assertEquals(256f, page.lineChart.getAxisLeft().axisMaximum, 0f);
        assertEquals(0.25f, page.lineChart.getAxisRight().axisMaximum, 0f);
        assertEquals("150 KB/s", page.lineChart.getAxisLeft().limitLines.get(0).label);
        assertEquals("Download: 150 KB/s", text(v, R.id.text_download));
        assertEquals("Upload: 500 B/s", text(v, R.id.text_upload));
    }

    @Test
    public void seriesWrapAfterSixtyPointsAndPeakLadderPicksCeilingAndUnit() {
        TrafficData.historyEnabled = false;
        CpuMonitorFragment page = openPage(Robolectric.buildActivity(MainActivity.class).setup().get(), 8,
                CpuMonitorFragment.class);
        View v = page.getView();
        // Sixty updates fill x 0 to 59; the sixty-first starts every series again with a single
        // point at x 0.
        for (int i = 0; i < 60; i++) page.updateViews();
        assertEquals(59.0, series(v, R.id.conntent).g(), 0);
        page.updateViews();
        for (int container : new int[]{R.id.conntent, R.id.conntentRam, R.id.conntenttemp}) {
            assertEquals(1, series(v, container).x.size());
            assertEquals(0.0, series(v, container).x.get(0), 0);
        }

        // peak in KB/s -> left axis ceiling and limit label
        Object[][] ladder = {{100f, 128f, "100 KB/s"}, {224f, 256f, "224 KB/s"}, {250f, 512f, "250 KB/s"},
                {896f, 1024f, "896 KB/s"}, {1000f, 2048f, "1000 KB/s"}, {1500f, 2048f, "1.46 MB/s"},
                {3000f, 4096f, "2.93 MB/s"}, {7000f, 8192f, "6.84 MB/s"}, {14000f, 16384f, "13.67 MB/s"},
                {20000f, 32768f, "19.53 MB/s"}};
        // The ceiling is the smallest power of two that keeps the peak at or below 7/8 of it: 224
        // is exactly 7/8 of 256, while 250 moves up to 512. Above 1000 KB/s the label turns to
        // MB/s, e.g. 1500 / 1024 = 1.46. The peak goes into upHistory in bytes, hence the * 1024.
        for (Object[] row : ladder) {
            TrafficData.start();
            TrafficData.upHistory.set(10, (long) ((Float) row[0] * 1024));
            page.updateViews();
            assertEquals(row[1], page.lineChart.getAxisLeft().axisMaximum);
            assertEquals(row[2], page.lineChart.getAxisLeft().limitLines.get(0).label);
        }

        // 3 MB plus 512 KB reads as 3.5 MB/s; 1023 bytes is below 1024 and stays in B/s.
        TrafficData.currentDown = 3L * 1024 * 1024 + 512 * 1024;
        TrafficData.currentUp = 1023L;
        page.updateSpeedText();
        assertEquals("Download: 3.5 MB/s", text(v, R.id.text_download));
        assertEquals("Upload: 1023 B/s", text(v, R.id.text_upload));
    }
}
