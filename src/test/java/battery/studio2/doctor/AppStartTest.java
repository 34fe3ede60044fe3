package battery.studio2.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import battery.studio2.doctor.services.BatteryService;
import unnamed.RomConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithNinePagesAndTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs the splash up to resume, by which point it has started the main screen and
        // is finishing.
        Activity0_Splash splash = Robolectric.buildActivity(Activity0_Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The first launch stores ratenumber 1 and leaves the rate dialog pending.
        assertEquals(1, RomConfig.getInt(app, "ratenumber"));
        assertTrue(Activity0_Splash.rateDialogPending);

        // Built from the splash's own intent, so the main screen sees whatever extras the splash
        // sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(9, pager.getAdapter().getCount());
        // The tab layout's first child is the strip holding one view per page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(9, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(8).performClick();
        // The page change from the click is posted, so it is seen only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(8).isSelected());

        // Both permissions are asked for in one request, in this order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertEquals(BatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The app-wide broadcast that NetServicesTest shows starting the services its switches
        // allow.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "battery.studio2.doctor".equals(i.getAction())));
    }

    /**
     * BatteryBroadcastTest sends this extra on power connected.
     */
    @Test
    public void chargerFlagOpensFastChargingPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("flagCharger", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }
}
