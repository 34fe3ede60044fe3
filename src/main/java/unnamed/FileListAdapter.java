/*
 * List adapter for file rows that show the name, last-modified time and path, plus a check mark
 * drawn from a shared static array of per-row flags. The constructor sizes and clears that array
 * and resets selectAll, so creating an adapter wipes any earlier selection. Other code reads and
 * writes the flags by row position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import battery.studio2.doctor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FileListAdapter extends BaseAdapter {
  /**
   * Static, so it is shared with any code that changes the selection outside the adapter. Once it
   * is set, binding a row marks that row, and the mark stays even if selectAll is cleared later.
   */
  public static boolean selectAll = false;
  /**
   * One flag per file, indexed by list position. It is sized only in the constructor, so it
   * matches the list only while the list keeps that size.
   */
  public static boolean[] checked;
  ArrayList<File> files = new ArrayList();
  private Context context;

  public FileListAdapter(Context context, ArrayList<File> files) {
    this.context = context;
    this.files = files;
    checked = new boolean[this.files.size()];
    selectAll = false;
    for (int i = 0; i < this.files.size(); i++)
      checked[i] = false;
  }

  public int getCount() {
    return this.files == null ? 0 : this.files.size();
  }

  public Object getItem(int position) {
    return this.files == null ? null : (File)this.files.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  /**
   * Rows are recycled through a holder stored as the view tag, so each bind must set every field
   * again.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_item_dialog_clean, null);

      holder.timeView = ((TextView)convertView.findViewById(R.id.tv_time));
      holder.nameView = ((TextView)convertView.findViewById(R.id.tv_name));
      holder.checkBoxView = ((ImageView)convertView.findViewById(R.id.cb));
      holder.pathView = ((TextView)convertView.findViewById(R.id.tv_path));

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }
    File file = (File)this.files.get(position);
    holder.nameView.setText(file.getName());

    new Date(file.lastModified());
    holder.timeView.setText(BatteryUtils.formatDateTime(file.lastModified()));

    holder.pathView.setText(file.getPath());
    // With selectAll set, a bound row is marked checked; the dialog's check-all marks every row.
    if (selectAll)
      checked[position] = true;
    // Both branches set the background, because a recycled row may still show the previous row's
    // check state.
    if (checked[position])
      holder.checkBoxView.setBackgroundResource(R.drawable.checkbox1);
    else {
      holder.checkBoxView.setBackgroundResource(R.drawable.checkbox);
    }
    return convertView;
  }

  public class ViewHolder
  {
    private TextView nameView;
    private TextView pathView;
    private ImageView checkBoxView;
    private TextView timeView;
    public ViewHolder()
    {
    }
  }
}
