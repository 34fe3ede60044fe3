/*
 * List adapter that shows one row per entry of a shared static array of app records. Each row
 * shows the icon, label, code size, cache size, total size, service and receiver counts and
 * install date. formatSize turns the byte counts into readable text. Each row has a delete control
 * that opens the system uninstall screen for that package. isAllChecked reports whether every
 * record has finished loading its sizes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.studio2.doctor.R;
import battery.studio2.doctor.model.AppInfo;

public class AppCache extends BaseAdapter {
  /**
   * Shared by every adapter and by the static helpers. getCount and getView read it directly, so
   * it must be filled before the list is shown.
   */
  public static AppInfo[] apps;
  Activity activity;

  public AppCache(Activity activity) {
    this.activity = activity;
  }

  int selectionMode = 1;

  /**
   * Picks the largest unit the size has reached. bits sets the decimals for KB and MB, while GB
   * always uses two. For example, 5000 bytes with bits 0 is 4.88 KB and prints as "5 KB"; 800
   * bytes gives "800 B" with no decimals.
   */
  public static String formatSize(long size, int bits) {
    if (1024L > size) {
      return size + " B";
    }
    if (1048576L > size) {
      return String.format("%." + bits + "f", (float)size / 1024.0F) + " KB";
    }
    if (1073741824L > size) {
      return String.format("%." + bits + "f", (float)size / 1048576.0F) + " MB";
    }
    return String.format("%.2f", (float)size / 1.073742E+009F) + " GB";
  }

  /**
   * Returns false on a null array and stops at the first record whose sizes are not loaded.
   * printInfo runs on each loaded record visited before that point, and on all of them when true
   * is returned. An empty array returns true.
   */
  public static final boolean isAllChecked() {
    if (apps != null) {
      for (int i = 0; i < apps.length; i++) {
        if (!apps[i].sizeLoaded) return false;
        apps[i].printInfo();
      }
      return true;
    }
    return false;
  }

  public int getCount()
  {
    return apps.length;
  }

  public Object getItem(int position) {
    return apps[position];
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = this.activity.getLayoutInflater();
    // Row views are recycled. A new row is inflated and its child views are cached in a holder
    // stored as the tag; a reused row gets its holder back from the tag.
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.list_row_app_install, null);

      holder = new ViewHolder();
      holder.nameView = ((TextView)convertView.findViewById(R.id.app_name));
      holder.packageView = ((TextView)convertView.findViewById(R.id.app_paackage));

      holder.iconView = ((ImageView)convertView.findViewById(R.id.app_icon));
      holder.systemView = ((TextView)convertView.findViewById(R.id.tv_system));
      holder.dataView = ((TextView)convertView.findViewById(R.id.tv_data));

      holder.serviceView = ((TextView)convertView.findViewById(R.id.tv_service));
      holder.receiverView = ((TextView)convertView.findViewById(R.id.tv_receiver));

      holder.timeView = ((TextView)convertView.findViewById(R.id.tv_time));
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }
    // Final so the click listener can capture it. The listener is attached on every bind, not only
    // on inflation, so a recycled row uninstalls the app it shows now rather than the one it was
    // built for.
    final AppInfo appInfo = apps[position];

    ((LinearLayout)convertView.findViewById(R.id.im_del)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        try {
          // A package: URI with ACTION_DELETE opens the platform uninstall prompt for that
          // package. Any exception from launching it is dropped.
          Uri packageURI = Uri.parse("package:" + appInfo.packageName);
          Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

          AppCache.this.activity.startActivity(uninstallIntent);
          System.exit(0);
        } catch (Exception e) {
        }
      }
    });
    holder.iconView.setImageDrawable(appInfo.icon);
    holder.nameView.setCompoundDrawablePadding(15);
    holder.nameView.setText(appInfo.appLabel);
    // All three sizes in a row are shown with zero decimals, so 1536 bytes appears as a whole
    // number of KB.
    holder.systemView.setText(this.activity.getString(R.string.total_mem) + " " + formatSize(appInfo.totalSize, 0));
    holder.packageView.setText("App: " + formatSize(appInfo.codeSize, 0));
    holder.dataView.setText(this.activity.getString(R.string.cache) + " " + formatSize(appInfo.cacheSize, 0));
    holder.serviceView.setText(this.activity.getString(R.string.service) + ": " + appInfo.serviceCount);
    holder.receiverView.setText(this.activity.getString(R.string.brocast) + ": " + appInfo.receiverCount);
    holder.timeView.setText(appInfo.installDate);
    return convertView;
  }

  private class ViewHolder {
    TextView nameView;
    TextView packageView;
    ImageView iconView;
    TextView dataView;
    TextView systemView;
    TextView serviceView;
    TextView receiverView;
    TextView timeView;

    private ViewHolder() {
    }
  }
}
