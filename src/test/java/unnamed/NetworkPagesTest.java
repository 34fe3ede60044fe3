package unnamed;

import static battery.studio2.doctor.SystemMonitorTest.openPage;
import static battery.studio2.doctor.SystemMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.ProblemActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.SystemMonitor;
import battery.studio2.doctor.SystemMonitorTest;
import battery.studio2.doctor.TestSpeedActivity;
import battery.studio2.doctor.model.PingThread;
import battery.studio2.doctor.services.NetService;
import battery.studio2.doctor.used.DataService;

@RunWith(RobolectricTestRunner.class)
public class NetworkPagesTest {

    @Test
    public void pingShowsRepliesOnRefreshAndStopsWhenPageHidden() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemMonitorTest.setUpDevice(main);
        // Both are static; they are reset so the asserts below see only this test's task.
        PingFragment.pingTask = null;
        PingFragment.pendingResult = false;

        View page = openPage(main, 4, PingFragment.class).getView();
        ((EditText) page.findViewById(R.id.et_host)).setText("-c 2 127.0.0.1");
        // The expected lines are a real ping's output for two packets to loopback, so the host
        // needs a working ping.
        page.findViewById(R.id.btn_ping).performClick();
        // join waits at most 5 s; the result shows only after a monitor refresh and a looper idle.
        PingFragment.pingTask.join(5000);
        SystemMonitor.getInstance(main).refresh();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(page, R.id.tv_result);
        assertTrue(shown, shown.contains("64 bytes from 127.0.0.1: icmp_seq=2"));
        assertTrue(shown, shown.contains("2 received"));
        assertFalse(PingFragment.pendingResult);

        // A host that gives no output leaves the result empty, not the previous host's replies
        ((EditText) page.findViewById(R.id.et_host)).setText("");
        page.findViewById(R.id.btn_ping).performClick();
        PingFragment.pingTask.join(5000);
        SystemMonitor.getInstance(main).refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(page, R.id.tv_result));

        // A second press stops the previous task; a refresh while the page is hidden stops the current one.
        PingThread first = PingFragment.pingTask;
        ((EditText) page.findViewById(R.id.et_host)).setText("-c 1 127.0.0.1");
        page.findViewById(R.id.btn_ping).performClick();
        assertFalse(first.running);
        PingFragment.pingTask.join(5000);
        // running is still true after the thread is joined; only the refresh with the page hidden
        // clears it.
        assertTrue(PingFragment.pingTask.running);
        openPage(main, 0, BatterySaverFragment.class);
        SystemMonitor.getInstance(main).refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PingFragment.pingTask.running);
    }

    static ServerSocket listenOnLoopback() {
        for (int port : new int[]{64429, 12345, 3547, 5432, 1433, 3306, 3389}) {
            try {
                ServerSocket server = new ServerSocket();
                server.bind(new InetSocketAddress("127.0.0.1", port));
                return server;
            } catch (IOException e) {
                // taken: try the next one
            }
        }
        throw new AssertionError("no scanned port free on 127.0.0.1");
    }

    @Test
    public void scanListsLoopbackServerAndTapOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try (ServerSocket server = listenOnLoopback()) {
            String port = String.valueOf(server.getLocalPort());
            View page = openPage(main, 5, ScanFragment.class).getView();
            ListView list = page.findViewById(R.id.lv_host);
            page.findViewById(R.id.btn_scan).performClick();
            long deadline = System.currentTimeMillis() + 5000;
            // Rows come from a background scan; the loop idles the main looper until at least one
            // row appears or 5 s pass.
            while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ListAdapter adapter = list.getAdapter();
            int row = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                // If several rows match, the last one is used.
                if ("127.0.0.1".equals(text(adapter.getView(i, null, list), R.id.tv_ip))) row = i;
            }
            assertTrue("no 127.0.0.1 row in " + adapter.getCount(), row >= 0);
            View item = adapter.getView(row, null, list);
            // Wrapping in commas keeps port 3306 from matching inside 13306 or 33060.
            assertTrue(text(item, R.id.tv_port), ("," + text(item, R.id.tv_port) + ",").contains("," + port + ","));
            assertEquals("Unknown", text(item, R.id.tv_vendor));

            list.performItemClick(item, row, adapter.getItemId(row));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(ProblemActivity.class.getName(), opened.getComponent().getClassName());
            ProblemActivity detail = Robolectric.buildActivity(ProblemActivity.class, opened).setup().get();
            assertEquals("127.0.0.1", ((TextView) detail.findViewById(R.id.ip)).getText().toString());
            // If no liner_port<n> id exists, getIdentifier returns 0 and findViewById then gives
            // null, so the check fails with a NullPointerException.
            int rowId = detail.getResources().getIdentifier("liner_port" + port, "id", detail.getPackageName());
            assertEquals(View.VISIBLE, detail.findViewById(rowId).getVisibility());
        }
    }

    @Test
    public void speedTestButtonOpensWebViewWithJavaScriptDestroyedWithActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openPage(main, 6, ToolFragment.class).getView().findViewById(R.id.btn_speedtest).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TestSpeedActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<TestSpeedActivity> speed = Robolectric.buildActivity(TestSpeedActivity.class, opened).setup();
        WebView web = speed.get().findViewById(R.id.wv_test);
        assertEquals("http://openspeedtest.com/Get-widget.php", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        speed.destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void utilitySwitchesShowStoreAndStartOrStopServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity starts, so the history switch opens checked.
        RomConfig.setBoolean(app, "onoff", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openPage(main, 7, UtilityFragment.class).getView();
        SwitchCompat history = page.findViewById(R.id.sw_history);
        SwitchCompat notification = page.findViewById(R.id.sw_notification);
        assertTrue(history.isChecked());
        assertFalse(notification.isChecked());

        shadowOf(app).clearStartedServices();
        notification.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RomConfig.getBoolean(app, "notifi"));
        boolean netStarted = false;
        // Other services may start on the same click, so every started intent is checked for
        // NetService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            netStarted |= NetService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(netStarted);

        history.performClick();
        assertFalse(RomConfig.getBoolean(app, "onoff"));
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        notification.performClick();
        assertFalse(RomConfig.getBoolean(app, "notifi"));
        assertEquals(NetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
