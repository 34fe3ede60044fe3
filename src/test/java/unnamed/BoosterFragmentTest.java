package unnamed;

import static battery.studio2.doctor.SystemMonitorTest.openPage;
import static battery.studio2.doctor.SystemMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class BoosterFragmentTest {

    /**
     * A process entry with the given name, pid 1 and no package list.
     */
    static ActivityManager.RunningAppProcessInfo process(String name) {
        return new ActivityManager.RunningAppProcessInfo(name, 1, null);
    }

    @Test
    public void boostSpinsFanKillsOutsideAllowListShowsResultThenToastsWithinFiveMinutes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoosterFragment page = openPage(main, 2, BoosterFragment.class);
        View v = page.getView();
        // An unboosted page shows no rocket background.
        assertNull(v.findViewById(R.id.im).getBackground());
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // Only com.other.app lies outside the allow list; the own package, "system" and
        // "com.android.systemui" must be left running.
        shadowOf(am).setProcesses(Arrays.asList(process("com.other.app"), process("battery.studio2.doctor"),
                process("system"), process("com.android.systemui")));

        long before = System.currentTimeMillis();
        v.findViewById(R.id.rela_button).performClick();
        // The click stores its time under "time", which opens the five-minute window.
        assertTrue(RomConfig.getLong(main, "time") >= before);
        assertTrue(v.findViewById(R.id.im_quat).getAnimation() != null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.im_lua).getVisibility());
        // The latest dialog so far, kept to tell the result dialog apart from it.
        Dialog noneYet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog result = ShadowDialog.getLatestDialog();
        assertNotEquals(noneYet, result);
        assertTrue(result.isShowing());
        // The shadow keeps only the last killed package and com.other.app is first in the list, so
        // a later kill of an allowed process would show here instead.
        assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
        assertEquals(R.drawable.fragment_3_boost_rocket2,
                shadowOf(v.findViewById(R.id.im).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, v.findViewById(R.id.liner_info).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.im_lua).getVisibility());
        View d = result.findViewById(R.id.btnDialogCancel).getRootView();
        // Only the format and range of each figure are checked.
        assertTrue(text(d, R.id.txtDialogProcessKilled).matches("CPU reduced: [0-4]%"));
        assertTrue(text(d, R.id.txtMemoryCleaned).matches("Temperature reduced: [1-5]\\.\\d\\d°C"));
        // Four characters, a digit then digits or dots, such as 12.3 or 1.23, before MB.
        assertTrue(text(d, R.id.txtCacheCleaned).matches("RAM released: \\d[\\d.]{3}MB"));
        result.findViewById(R.id.btnDialogCancel).performClick();
        assertFalse(result.isShowing());

        // A second tap inside five minutes only toasts; no new result dialog follows.
        v.findViewById(R.id.im).performClick();
        assertEquals("Your phone is already optimized", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(result, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refreshShowsFiguresAndRecreatedPageShowsBoostedRocketWithinFiveMinutes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoosterFragment page = openPage(main, 2, BoosterFragment.class);
        MainActivity.cpuPercent = 12;
        MainActivity.temperature = 31.5f;
        MainActivity.internalUsedPercent = 75;
        MainActivity.availableMemoryPercent = 40;
        page.updateViews();
        View v = page.getView();
        assertEquals("CPU: 12 %", text(v, R.id.tv_cpu));
        assertEquals("Temp: 31.5", text(v, R.id.tv_temp));
        assertEquals("Used75%", text(v, R.id.tv_bonho));
        // 60.0 is 100 - 40 available.
        assertEquals("Ram: 60.0 %", text(v, R.id.tv_ram));

        // Four minutes ago is inside the five-minute window and shows the boosted rocket; six
        // minutes, below, is outside it and shows none.
        RomConfig.setLong(main, "time", System.currentTimeMillis() - 4 * 60 * 1000);
        View again = openPage(Robolectric.buildActivity(MainActivity.class).setup().get(), 2, BoosterFragment.class).getView();
        assertEquals(R.drawable.fragment_3_boost_rocket2,
                shadowOf(again.findViewById(R.id.im).getBackground()).getCreatedFromResId());
        RomConfig.setLong(main, "time", System.currentTimeMillis() - 6 * 60 * 1000);
        again = openPage(Robolectric.buildActivity(MainActivity.class).setup().get(), 2, BoosterFragment.class).getView();
        assertNull(again.findViewById(R.id.im).getBackground());
    }
}
