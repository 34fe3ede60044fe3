/*
 * Builds a full-screen dialog that shows cache totals from CacheCleanFragment and lists files
 * below external storage whose names end in one of a fixed set of extensions. The user can tick
 * rows one at a time or all at once, and the delete button deletes the ticked files and closes the
 * dialog. foundFiles is both the adapter's data and the index source for row clicks. selectedFiles
 * holds the ticked files. The adapter's static checked array and selectAll flag mirror what the
 * rows show. onCreateDialog wires the views and runs the scan before the adapter is built.
 */
package battery.studio2.doctor.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import battery.studio2.doctor.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.CacheCleanFragment;
import unnamed.FileListAdapter;
import unnamed.StorageUtils;

public class CleanFileDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Kept so the delete click can dismiss the dialog it belongs to.
	 */
	private Dialog dialog = null;

	ListView fileList;
	private TextView folderSizeText;
	ImageView checkAllBox;
	private TextView cleanSizeText;
	private TextView fileSizeText;
	FileListAdapter fileAdapter;
	private TextView deleteText;
	LinearLayout deleteButton;
	/**
	 * Filled by scanFiles and never cleared, so a second scan would append to the first; its
	 * positions match the list rows.
	 */
	private ArrayList<File> foundFiles = new ArrayList<File>();

	/** Holds each ticked File once. */
	private ArrayList<File> selectedFiles = new ArrayList<File>();

	// Recursively collects archives, installers and documents below the given directory.
	public ArrayList<File> scanFiles(File file) {

		// listFiles returns null for a plain file or an unreadable directory, and then the current
		// results are returned unchanged.
		File[] childFile = file.listFiles();
		if (childFile == null || childFile.length <= 0)
			return foundFiles;

		for (int i = 0; i < childFile.length; i++) {
			// The recursive call's return value is ignored because it adds to the same foundFiles
			// list.
			if (childFile[i].isDirectory())
				scanFiles(childFile[i]);
			else {
				// String.endsWith is case-sensitive, so "report.PDF" is skipped, while "a.tar.gz"
				// matches through the ".tar.gz" test.
				if (childFile[i].getName().endsWith(".zip")
						|| childFile[i].getName().endsWith(".apk")
						|| childFile[i].getName().endsWith(".exe")
						|| childFile[i].getName().endsWith(".doc")
						|| childFile[i].getName().endsWith(".docx")
						|| childFile[i].getName().endsWith(".xls")
						|| childFile[i].getName().endsWith(".xlsx")
						|| childFile[i].getName().endsWith(".ppt")
						|| childFile[i].getName().endsWith(".pptx")
						|| childFile[i].getName().endsWith(".jar")
						|| childFile[i].getName().endsWith(".pdf")
						|| childFile[i].getName().endsWith(".psd")
						|| childFile[i].getName().endsWith(".ai")
						|| childFile[i].getName().endsWith(".dwg")
						|| childFile[i].getName().endsWith(".dwf")
						|| childFile[i].getName().endsWith(".dwfx")
						|| childFile[i].getName().endsWith(".sat")
						|| childFile[i].getName().endsWith(".rpm")
						|| childFile[i].getName().endsWith(".dmg")
						|| childFile[i].getName().endsWith(".tar.gz")
						|| childFile[i].getName().endsWith(".tar.z"))

				{
					foundFiles.add(childFile[i]);
				}

			}
		}

		return foundFiles;
	}

	@Override
	public void onClick(View view) {

		// Dispatches by view id among the select-all box, the delete button and the review button.
		switch (view.getId()) {

		case R.id.checkall:

			// selectAll is static on the adapter; each new adapter clears it with its rows.
			if (FileListAdapter.selectAll) {

				for (int i = 0; i < foundFiles.size(); i++) {

					// Each file is held at most once, so one remove drops it.
					selectedFiles.remove(foundFiles.get(i));
				}
				// Every row is unticked too (and ticked below), so a tap inverts what the row shows.
				java.util.Arrays.fill(FileListAdapter.checked, false);

				FileListAdapter.selectAll = false;

				// checkbox is the unticked image and checkbox1 the ticked one, matching the row
				// handler below.
				checkAllBox.setBackgroundResource(R.drawable.checkbox);

				// Redraws the rows so they pick up the refilled checked array.
				fileAdapter.notifyDataSetChanged();
				
			} else {

				for (int i = 0; i < foundFiles.size(); i++) {

					// Files already picked by item clicks are not added again.
					if (!selectedFiles.contains(foundFiles.get(i))) selectedFiles.add(foundFiles.get(i));

				}
				java.util.Arrays.fill(FileListAdapter.checked, true);

				checkAllBox.setBackgroundResource(R.drawable.checkbox1);

				FileListAdapter.selectAll = true;

				fileAdapter.notifyDataSetChanged();
			}

			break;

		case R.id.del: {

			try {
				for (int i = 0; i < selectedFiles.size(); i++) {
					File file = new File(selectedFiles.get(i).getPath());
					file.delete();
				}
			} catch (Exception e) {
			}
			// Runs even when nothing was ticked, so with an empty list the button, relabelled OK,
			// just closes the dialog.
			dialog.dismiss();
			break;
		}
		case R.id.review:

			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + getActivity().getPackageName())));
			break;

		default:
			break;
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialog = new Dialog(getActivity());
		// requestFeature must be called before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(R.layout.dialog_clean);

		cleanSizeText = (TextView) dialog.findViewById(R.id.size_clean);
		fileSizeText = (TextView) dialog.findViewById(R.id.size_file);
		folderSizeText = (TextView) dialog.findViewById(R.id.size_folder);

		// The three header figures are read from static fields of CacheCleanFragment, so they show
		// whatever it last computed.
		cleanSizeText.setText(getString(R.string.clean)
				+ " "
				+ StorageUtils
						.formatSize(CacheCleanFragment.totalBytes, 0));

		fileSizeText.setText(getString(R.string.file) + " "
				+ CacheCleanFragment.fileCount);

		folderSizeText.setText(getString(R.string.folder) + " "
				+ CacheCleanFragment.dirCount);

		fileList = (ListView) dialog.findViewById(R.id.lv_file);

		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A single-row tap leaves select-all mode, and the header box is shown unticked
				// even if every row ends up ticked.
				FileListAdapter.selectAll = false;
				ImageView cbox = (ImageView) view.findViewById(R.id.cb);

				TextView path = (TextView) view.findViewById(R.id.tv_path);

				// Indexed by list position, so checked must be at least as long as
				// foundFiles.
				FileListAdapter.checked[position] = !FileListAdapter.checked[position];

				// For example, the first tap on row 3 sets checked[3] to true and adds
				// foundFiles[3]. A second tap sets it to false and removes that file.
				if (FileListAdapter.checked[position]) {
					cbox.setBackgroundResource(R.drawable.checkbox1);
					selectedFiles.add(foundFiles.get(position));

				} else {
					cbox.setBackgroundResource(R.drawable.checkbox);

					for (int i = 0; i < foundFiles.size(); i++) {
						// The file is dropped only when the row's displayed path equals the path
						// of the file at that position.
						if (path.getText().toString().equals(foundFiles.get(position)
								.getPath())) {
							selectedFiles.remove(foundFiles.get(position));
						}
					}
				}
				checkAllBox.setBackgroundResource(R.drawable.checkbox);
			}

		});

		deleteText = (TextView) dialog.findViewById(R.id.tv_del);
		deleteButton = (LinearLayout) dialog.findViewById(R.id.del);
		deleteButton.setOnClickListener(this);
		dialog.findViewById(R.id.review).setOnClickListener(this);

		checkAllBox = (ImageView) dialog.findViewById(R.id.checkall);
		checkAllBox.setOnClickListener(this);

		// Walks the whole external storage tree on the calling thread while the dialog is being
		// created.
		this.scanFiles(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()));

		// Built after the scan so the adapter receives the complete list.
		fileAdapter = new FileListAdapter(getActivity(), foundFiles);
		
		// With no matches the list area is hidden and the delete button is relabelled with the
		// platform's OK text.
		if (foundFiles.size() == 0) {
			dialog.findViewById(R.id.liner_list).setVisibility(View.GONE);
			deleteText.setText(getString(android.R.string.ok));
		} else {
			deleteText.setText(getString(R.string.del));
		}
		fileList.setAdapter(fileAdapter);

		return dialog;
	}

	@Override
	public void onResume() {
		// Adds nothing beyond the superclass behaviour.
		super.onResume();

	}
}
