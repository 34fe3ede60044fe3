package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryUtilsTest {

    /** Saves a level and a timer started gapMs ago, as an earlier reading would have. */
    static SharedPreferences saved(int level, long gapMs) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(BatteryUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // The key names, "curenttime" as spelled, must match what BatteryUtils reads; commit
        // writes at once so the next call sees them.
        prefs.edit().putInt("level", level).putLong("curenttime", System.currentTimeMillis() - gapMs).commit();
        return prefs;
    }

    @Test
    public void dischargeLearnsFromDropsIgnoresShortGapsAndHalvesLongOnes() {
        Context c = RuntimeEnvironment.getApplication();
        // Nothing saved yet: no level counts as lower, the default 864 s a percent is used
        assertEquals(720, BatteryUtils.estimateRemainingTime(c, 50));
        // -1 means no level has been saved.
        assertEquals(-1, BatteryUtils.getSavedBatteryLevel(c));

        saved(50, 200_000);  // too short: ignored, but the drop is saved
        // The result is whole minutes: 42336 s / 60 = 705.6, cut to 705.
        assertEquals(705, BatteryUtils.estimateRemainingTime(c, 49));  // 49 * 864 s
        // The drop to 49 is saved even though its gap was not learned.
        assertEquals(49, BatteryUtils.getSavedBatteryLevel(c));
        assertEquals(705, BatteryUtils.estimateRemainingTime(c, 49));

        saved(50, 1_200_000);  // learned as is: 1200 s a percent
        BatteryUtils.estimateRemainingTime(c, 49);
        // 49 × 1200 s = 58800 s = 980 min.
        assertEquals(980, BatteryUtils.estimateRemainingTime(c, 49));  // not lower: no learning
        saved(50, 3_000_000);  // long gap: halved to 1500 s
        BatteryUtils.estimateRemainingTime(c, 49);
        // 49 × 1500 s = 73500 s = 1225 min.
        assertEquals(1225, BatteryUtils.estimateRemainingTime(c, 49));
    }

    @Test
    public void chargingLearnsOnlyGapsInsideEachChargersWindow() {
        Context c = RuntimeEnvironment.getApplication();
        // Charging counts the percent still to fill: 60 × 144 s = 8640 s = 144 min, so USB starts
        // at 144 s a percent.
        assertEquals(144, BatteryUtils.estimateUsbChargeTime(c, 40));
        assertEquals(40, BatteryUtils.getSavedBatteryLevel(c));

        // Both windows run from half to two and a half times the charger's starting rate: 72..360
        // around 144, 36..180 around 72.
        saved(40, 60_000);  // USB window is 72..360 s: too short
        BatteryUtils.estimateUsbChargeTime(c, 41);
        saved(41, 400_000);  // too long
        BatteryUtils.estimateUsbChargeTime(c, 42);
        assertEquals(144, BatteryUtils.estimateUsbChargeTime(c, 40));
        saved(40, 300_000);  // learned: 300 s a percent
        BatteryUtils.estimateUsbChargeTime(c, 41);
        // 60 × 300 s = 18000 s = 300 min.
        assertEquals(300, BatteryUtils.estimateUsbChargeTime(c, 40));
        assertEquals(41, BatteryUtils.getSavedBatteryLevel(c));  // not higher: nothing saved

        // 60 × 72 s = 4320 s = 72 min: AC starts at 72 s a percent, untouched by the USB learning
        // above.
        assertEquals(72, BatteryUtils.estimateAcChargeTime(c, 40));  // AC keeps its own rate
        saved(40, 30_000);  // AC window is 36..180 s: too short
        BatteryUtils.estimateAcChargeTime(c, 41);
        saved(41, 200_000);  // too long
        BatteryUtils.estimateAcChargeTime(c, 42);
        assertEquals(72, BatteryUtils.estimateAcChargeTime(c, 40));
        saved(40, 150_000);  // learned: 150 s a percent
        BatteryUtils.estimateAcChargeTime(c, 41);
        // 60 × 150 s = 9000 s = 150 min.
        assertEquals(150, BatteryUtils.estimateAcChargeTime(c, 40));
    }
}
