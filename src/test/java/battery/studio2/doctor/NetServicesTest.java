package battery.studio2.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import battery.studio2.doctor.services.NetService;
import battery.studio2.doctor.used.DataService;
import battery.studio2.doctor.used.TrafficData;
import unnamed.RomConfig;
import unnamed.TrafficMonitor;

@RunWith(RobolectricTestRunner.class)
public class NetServicesTest {

    /**
     * Polls every 50 ms for up to 8 s of wall time and returns the final check, so a timeout fails
     * the assert instead of throwing.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void appBroadcastStartsServicesAsSwitchesSay() {
        Application app = RuntimeEnvironment.getApplication();
        // Every combination of the two switches, each checked on its own pass.
        boolean[][] switches = {{false, false}, {true, false}, {false, true}, {true, true}};
        for (boolean[] on : switches) {
            RomConfig.setBoolean(app, "onoff", on[0]);
            RomConfig.setBoolean(app, "notifi", on[1]);
            // Cleared so each pass sees only the services started by its own broadcast.
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent("battery.studio2.doctor"));
            shadowOf(Looper.getMainLooper()).idle();
            Set<String> started = new HashSet<>();
            // Drains the queue of started services.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            Set<String> expected = new HashSet<>();
            if (on[0]) expected.add(DataService.class.getName());
            if (on[1]) expected.add(NetService.class.getName());
            assertEquals(Arrays.toString(on), expected, started);
        }
    }

    @Test
    public void speedNotificationShowsRatesFromMovingCounters() throws Exception {
        // Under Robolectric SystemClock.sleep only advances the fake clock, so the sampler spins
        // and each notification shows the counters' change since the previous sample.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2000);
        ServiceController<NetService> service = Robolectric.buildService(NetService.class).create();
        NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Taken before any stop, so the thread can still be joined after the service is destroyed.
        Thread sampler = ReflectionHelpers.getField(TrafficMonitor.getInstance(), "samplerThread");
        try {
            // Notification 7 first shows zero, since the counters have not moved yet.
            assertTrue(waitFor(() -> "0 B/s".equals(title(manager))));
            assertEquals("Download: 0 B/s  Upload: 0 B/s",
                    shadowOf(manager).getNotification(7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Only received bytes move: the total equals the download speed and upload stays 0.
            int rx = 2000;
            long deadline = System.currentTimeMillis() + 4000;
            Notification shown = null;
            // Raises received bytes by 100 on every spin until a sample reports a non-zero speed,
            // giving up after 4 s of wall time.
            while (System.currentTimeMillis() < deadline) {
                ShadowTrafficStats.setTotalRxBytes(rx += 100);
                Notification latest = shadowOf(manager).getNotification(7);
                if (!"0 B/s".equals(latest.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                    shown = latest;
                    break;
                }
            }
            assertNotNull("no moving speed shown", shown);
            String total = shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            assertEquals("Download: " + total + "  Upload: 0 B/s",
                    shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The speed notification is ongoing, so the user cannot swipe it away.
            assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        } finally {
            service.destroy();
        }
        // the sampler's last pass may post after the destroy: none is left once it has ended
        sampler.join(5000);
        assertFalse(sampler.isAlive());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * The listener blocks inside onUpdate until the latch opens, so the first sampler is stuck
     * mid-pass while it is stopped and replaced.
     */
    @Test
    public void samplerStoppedAndReplacedWithinOneIntervalEndsBesideTheNewOne() throws Exception {
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2000);
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        CountDownLatch held = new CountDownLatch(1);
        monitor.setListener(new TrafficMonitor.Listener() {
            public void onStart() {}
            public void onUpdate(long total, long tx, long rx, long session, String a, String b, String c, String d) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            public void onStop() {}
        });
        monitor.reset();
        monitor.start();
        Thread first = ReflectionHelpers.getField(monitor, "samplerThread");
        // WAITING means the first sampler is parked in held.await inside onUpdate.
        assertTrue(waitFor(() -> first.getState() == Thread.State.WAITING));
        monitor.stop();
        monitor.reset();
        monitor.start();
        Thread second = ReflectionHelpers.getField(monitor, "samplerThread");
        // Released only after the replacement has started, so the first thread resumes beside a
        // running one and must still end.
        held.countDown();
        first.join(5000);
        assertFalse(first.isAlive());
        assertTrue(second.isAlive());
        monitor.stop();
        second.join(5000);
        assertFalse(second.isAlive());
    }

    static String title(NotificationManager manager) {
        Notification shown = shadowOf(manager).getNotification(7);
        // Null until notification 7 has been posted.
        return shown == null ? null : String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void dataServiceRecordsTrafficHistoryEverySecondBesideTheMonitorUntilDestroyed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemMonitorTest.setUpDevice(main);
        ShadowChoreographer.setPaused(true); // frames wait for the clock, and take none of it
        // Cleared, so the 300 entries found later are laid down by the service.
        TrafficData.historyEnabled = false;
        TrafficData.downHistory.clear();
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2000);
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create();
        // Two seconds for the service to start and enable history.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TrafficData.historyEnabled);

        // In one second tx rises 2048 and rx 10240: 2048 B/s up, 10240 B/s down.
        ShadowTrafficStats.setTotalTxBytes(3048);
        ShadowTrafficStats.setTotalRxBytes(12240);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Long.valueOf(10240), TrafficData.currentDown);
        assertEquals(Long.valueOf(2048), TrafficData.currentUp);
        assertEquals(300, TrafficData.downHistory.size());
        assertEquals(Long.valueOf(10240), TrafficData.downHistory.get(299));
        assertEquals(Long.valueOf(2048), TrafficData.upHistory.get(299));

        // 250,000 B/s down; the main screen's monitor refreshes half a second after each run,
        // the first one half a second after the service's last sample
        SystemMonitor monitor = SystemMonitor.getInstance(main);
        // Each half second adds 125,000 received bytes: 250,000 B/s.
        int rx = 12240;
        for (int half = 1; half <= 8; half++) {
            ShadowTrafficStats.setTotalRxBytes(rx += 125000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (half % 2 == 1) monitor.refresh();
        }
        // Each of the last four one-second samples is 250,000: the monitor's refreshes in between
        // leave the service's rate unchanged.
        assertEquals(Arrays.asList(250000L, 250000L, 250000L, 250000L), TrafficData.downHistory.subList(296, 300));

        service.destroy();
        // A jump after destroy must not reach currentDown: nothing samples any more.
        ShadowTrafficStats.setTotalRxBytes(99999);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Long.valueOf(250000), TrafficData.currentDown);
    }
}
