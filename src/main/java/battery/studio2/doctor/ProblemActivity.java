package battery.studio2.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one scanned host's name, address, vendor and MAC, and reveals a row for each known port
 * found in the "port" extra.
 */
public class ProblemActivity extends AppCompatActivity {
    private CharSequence title;
    TextView nameView;
    TextView ipView;
    TextView vendorView;
    TextView macView;
    LinearLayout port22Layout;
    LinearLayout port3389Layout;
    LinearLayout port21Layout;
    LinearLayout port3306Layout;
    LinearLayout port3547Layout;
    LinearLayout port107Layout;
    LinearLayout port177Layout;
    LinearLayout port12345Layout;
    LinearLayout port64429Layout;
    LinearLayout port5432Layout;
    LinearLayout port1433Layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detail_activity);
        port21Layout = ( LinearLayout ) findViewById(R.id.liner_port21);
        port22Layout = ( LinearLayout ) findViewById(R.id.liner_port22);
        port3389Layout = ( LinearLayout ) findViewById(R.id.liner_port3389);
        port3306Layout = ( LinearLayout ) findViewById(R.id.liner_port3306);
        port3547Layout = ( LinearLayout ) findViewById(R.id.liner_port3547);
        port107Layout = ( LinearLayout ) findViewById(R.id.liner_port107);
        port177Layout = ( LinearLayout ) findViewById(R.id.liner_port177);
        port12345Layout = ( LinearLayout ) findViewById(R.id.liner_port12345);
        port64429Layout = ( LinearLayout ) findViewById(R.id.liner_port64429);
        port5432Layout = ( LinearLayout ) findViewById(R.id.liner_port5432);
        port1433Layout = ( LinearLayout ) findViewById(R.id.liner_port1433);
        // Extras are required. With no extras, or with no "port" entry, onCreate throws
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        String name = extras.getString("name");
        String ip = extras.getString("ip");
        // The vendor arrives under the short key "ve", not "vendor".
        String vendor = extras.getString("ve");
        String mac = extras.getString("mac");
        String port = extras.getString("port");
        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(name);
        ipView = (TextView) findViewById(R.id.ip);
        ipView.setText(ip);
        vendorView = (TextView) findViewById(R.id.vender);
        vendorView.setText(vendor);
        macView = (TextView) findViewById(R.id.tv_mac);
        macView.setText(mac);
        // Each number is matched as a substring of the port string, so one string can reveal
        // several rows. For example, "22,3306" shows both the 22 and 3306 rows. Rows are only made
        // visible here and never hidden again.
        if (port.indexOf("21") != -1) {
            port21Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("22") != -1) {
            port22Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("3389") != -1) {
            port3389Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("3306") != -1) {
            port3306Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("3547") != -1) {
            port3547Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("107") != -1) {
            port107Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("177") != -1) {
            port177Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("12345") != -1) {
            port12345Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("64429") != -1) {
            port64429Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("5432") != -1) {
            port5432Layout.setVisibility(View.VISIBLE);
        }
        if (port.indexOf("1433") != -1) {
            port1433Layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is stored before being pushed to the support action bar.
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }
}
