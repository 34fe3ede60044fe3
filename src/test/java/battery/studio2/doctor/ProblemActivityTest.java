package battery.studio2.doctor;

import static battery.studio2.doctor.SystemMonitorTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProblemActivityTest {

    @Test
    public void hostDetailShowsGivenHostAndOnlyItsPortRows() {
        // The port extra is a comma-separated list of port numbers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemActivity.class)
                .putExtra("name", "nas.local").putExtra("ip", "127.0.0.1").putExtra("ve", "Acme")
                .putExtra("mac", "00:11:22:33:44:55").putExtra("port", "22,3306");
        ProblemActivity detail = Robolectric.buildActivity(ProblemActivity.class, intent).setup().get();
        assertEquals("nas.local", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("127.0.0.1", text(detail.getWindow().getDecorView(), R.id.ip));
        assertEquals("Acme", text(detail.getWindow().getDecorView(), R.id.vender));
        assertEquals("00:11:22:33:44:55", text(detail.getWindow().getDecorView(), R.id.tv_mac));
        // Every port row in the layout; only the listed ports' rows are shown.
        for (int port : new int[]{21, 22, 3389, 3306, 3547, 107, 177, 12345, 64429, 5432, 1433}) {
            // Rows are found by the name "liner_port" plus the number; a port without such an id
            // gives 0 and findViewById returns null.
            int id = detail.getResources().getIdentifier("liner_port" + port, "id", detail.getPackageName());
            int expected = port == 22 || port == 3306 ? View.VISIBLE : View.GONE;
            assertEquals("port " + port, expected, detail.findViewById(id).getVisibility());
        }
    }
}
