package battery.studio2.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.RomConfig;

/**
 * The launcher: counts the launch, marks the rating dialog as due for this launch and opens the
 * main screen.
 */
public class Activity0_Splash extends Activity {
    /**
     * Set on every launch; FastChargeFragment shows the rating dialog at most once per launch and
     * clears it.
     */
    public static boolean rateDialogPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomConfig.setInt(this, "ratenumber", RomConfig.getInt(this, "ratenumber") + 1);
        rateDialogPending = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
