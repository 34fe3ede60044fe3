package battery.studio2.doctor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a time left as "H h MM", the way BatterySaverFragment.formatDuration writes times.
 */
public class TimeDisplayDigital extends TextView {

    public TimeDisplayDigital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int hours, int minutes) {
        setText(hours + " h " + String.format("%02d", minutes));
    }
}
