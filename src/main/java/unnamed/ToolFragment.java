package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import battery.studio2.doctor.R;
import battery.studio2.doctor.TestSpeedActivity;

/**
 * The tools page, whose speed-test button opens TestSpeedActivity.
 */
public class ToolFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void updateViews() {
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(getActivity(), TestSpeedActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.layout_fragment7_tool, viewGroup, false);
        rootView.findViewById(R.id.btn_speedtest).setOnClickListener(this);
        return rootView;
    }
}
