package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import battery.studio2.doctor.R;
import battery.studio2.doctor.services.NetService;
import battery.studio2.doctor.used.DataService;

/**
 * Switches for the background traffic history ("onoff") and the speed notification ("notifi").
 */
public class UtilityFragment extends BaseFragment {

    @Override
    public void updateViews() {
    }

    /**
     * Shows the stored setting. Turning it on stores it and sends the broadcast on which
     * DataReceiver starts the service; turning it off stores it and stops the service.
     */
    private void bindSwitch(SwitchCompat settingSwitch, final String key, final Class<?> service) {
        settingSwitch.setChecked(RomConfig.getBoolean(getActivity(), key));
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                RomConfig.setBoolean(getActivity(), key, isChecked);
                if (isChecked) {
                    getActivity().sendBroadcast(new Intent("battery.studio2.doctor"));
                } else {
                    getActivity().stopService(new Intent(getActivity(), service));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.layout_fragment8_utility, viewGroup, false);
        bindSwitch((SwitchCompat) rootView.findViewById(R.id.sw_history), "onoff", DataService.class);
        bindSwitch((SwitchCompat) rootView.findViewById(R.id.sw_notification), "notifi", NetService.class);
        return rootView;
    }
}
