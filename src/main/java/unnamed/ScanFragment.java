package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import battery.studio2.doctor.ProblemActivity;
import battery.studio2.doctor.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Scans the /24 network of the Wi-Fi address for the ports ProblemActivity knows, and lists each
 * host with an open port. Tapping a host opens ProblemActivity.
 */
public class ScanFragment extends BaseFragment implements View.OnClickListener {
    private static final int[] PORTS = {21, 22, 3389, 3306, 3547, 107, 177, 12345, 64429, 5432, 1433};
    private static final int TIMEOUT_MS = 200;
    // Each host is a map of the extras ProblemActivity reads: name, ip, ve, mac and port.
    private final List<Map<String, String>> hosts = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    public void updateViews() {
    }

    @Override
    public void onClick(View view) {
        final Activity activity = getActivity();
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The connection info holds the address as an int with the first byte lowest, as
        // formatIpAddress expects.
        String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        final String network = ip.substring(0, ip.lastIndexOf('.') + 1);
        final String vendor = getString(R.string.unknown);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, String>> found = scan(network, vendor);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hosts.clear();
                        hosts.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Probes addresses 1 to 254 of the network all at once and returns the hosts with an open port,
     * in address order.
     */
    private static List<Map<String, String>> scan(String network, final String vendor) {
        ExecutorService executor = Executors.newFixedThreadPool(254);
        List<Future<Map<String, String>>> results = new ArrayList<>();
        for (int i = 1; i <= 254; i++) {
            final String address = network + i;
            results.add(executor.submit(new Callable<Map<String, String>>() {
                @Override
                public Map<String, String> call() throws Exception {
                    return probe(address, vendor);
                }
            }));
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Future<Map<String, String>> result : results) {
            try {
                if (result.get() != null) {
                    found.add(result.get());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        executor.shutdown();
        return found;
    }

    /**
     * Tries each port with a short connect timeout. Returns null when none is open, else the host
     * with its open ports joined by commas.
     */
    private static Map<String, String> probe(String address, String vendor) throws IOException {
        StringBuilder ports = new StringBuilder();
        for (int port : PORTS) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                if (ports.length() > 0) {
                    ports.append(",");
                }
                ports.append(port);
            } catch (IOException e) {
                // Closed, filtered or no host
            } finally {
                socket.close();
            }
        }
        if (ports.length() == 0) {
            return null;
        }
        Map<String, String> host = new HashMap<>();
        host.put("name", InetAddress.getByName(address).getHostName());
        host.put("ip", address);
        host.put("ve", vendor);
        host.put("mac", readMac(address));
        host.put("port", ports.toString());
        return host;
    }

    /**
     * The hardware address that /proc/net/arp lists for the address, or "" when it is not listed.
     */
    private static String readMac(String address) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Columns: IP address, HW type, Flags, HW address, Mask, Device
                String[] fields = line.split(" +");
                if (fields.length > 3 && fields[0].equals(address)) {
                    reader.close();
                    return fields[3];
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.layout_fragment6_scan, viewGroup, false);
        ListView hostList = rootView.findViewById(R.id.lv_host);
        this.adapter = new SimpleAdapter(getActivity(), hosts, R.layout.layout_item_scan,
                new String[]{"name", "ip", "mac", "ve", "port"},
                new int[]{R.id.tv_name, R.id.tv_ip, R.id.tv_mac, R.id.tv_vendor, R.id.tv_port});
        hostList.setAdapter(adapter);
        hostList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProblemActivity.class);
                for (Map.Entry<String, String> extra : hosts.get(position).entrySet()) {
                    intent.putExtra(extra.getKey(), extra.getValue());
                }
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.btn_scan).setOnClickListener(this);
        return rootView;
    }
}
