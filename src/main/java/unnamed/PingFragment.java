package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import battery.studio2.doctor.R;
import battery.studio2.doctor.model.PingThread;

/**
 * Pings the typed host and shows ping's output as the monitor refreshes the page.
 */
public class PingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The running ping. SystemMonitor stops it when this page is not visible.
     */
    public static PingThread pingTask;
    /**
     * Set by PingThread when its output has grown, and cleared once the output is shown.
     */
    public static boolean pendingResult;
    private EditText hostEdit;
    private TextView resultText;

    @Override
    public void updateViews() {
        if (pendingResult) {
            pendingResult = false;
            resultText.setText(pingTask.output);
        }
    }

    @Override
    public void onClick(View view) {
        if (pingTask != null) {
            pingTask.running = false;
        }
        resultText.setText("");
        pingTask = new PingThread(hostEdit.getText().toString());
        pingTask.start();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.layout_fragment5_ping, viewGroup, false);
        this.hostEdit = rootView.findViewById(R.id.et_host);
        this.resultText = rootView.findViewById(R.id.tv_result);
        rootView.findViewById(R.id.btn_ping).setOnClickListener(this);
        return rootView;
    }
}
