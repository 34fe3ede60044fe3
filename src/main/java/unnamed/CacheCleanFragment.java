/*
 * Shows how full storage is as a pie chart and deletes the app's own cache folders when the user
 * asks. onCreateView builds the view and sets up the chart. It draws a two-slice or three-slice
 * pie from usage percentages held in static fields of MainActivity. A tap on the clean icon or the
 * chart starts a rotation. When the rotation ends, clearCache resets the static counters, deletes
 * both cache folders depth-first and then shows a dialog.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.SystemMonitor;
import battery.studio2.doctor.dialog.CleanFileDialog;

import com.bth.studio.BroadcastProcess;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.io.File;
import java.util.ArrayList;

public class CacheCleanFragment extends BaseFragment implements View.OnClickListener {

	private TextView summaryText;
	private LinearLayout sdContainer;
	PieChart chart;
	private ImageView cleanButton;
	private ListView processList;
	private AppCache adapter = null;
	/**
	 * Draws one used share against the rest. For example, firstPercent 70 gives slices of 70 and
	 * 30. The colours are applied in entry order, so the first colour always marks the used part.
	 */
	private void showSinglePie(int firstPercent) {

		ArrayList<PieEntry> values = new ArrayList<>();
		values.add(new PieEntry(firstPercent, ""));

		values.add(new PieEntry(100 - firstPercent, ""));

		PieDataSet dataSet = new PieDataSet(values, "");

		dataSet.c(0f);
		dataSet.d(5f);

		ArrayList<Integer> colors = new ArrayList<>();

		colors.add(Color.parseColor("#FF2187"));
		colors.add(Color.parseColor("#450074"));
		dataSet.a(colors);

		PieData data = new PieData(dataSet);
		data.a(new PercentFormatter());
		data.a(11f);
		dataSet.e(80f);
		dataSet.f(0.2f);
		dataSet.g(0.4f);

		data.c(Color.WHITE);

		chart.setData(data);
		int color = Color.parseColor("#FFFFFF");
		chart.setEntryLabelColor(color);
		// undo all highlights
		chart.a(null);
		chart.invalidate();
	}

	/**
	 * Draws three slices, and the third is whatever remains of 100. For example, 60 and 25 leave
	 * 15. The three colours map to the entries in order.
	 */
	private void showDoublePie(int firstPercent, int secondPercent) {
		ArrayList<PieEntry> values = new ArrayList<>();
		values.add(new PieEntry(firstPercent, ""));
		values.add(new PieEntry(secondPercent, ""));

		values.add(new PieEntry(100 - firstPercent - secondPercent, ""));

		PieDataSet dataSet = new PieDataSet(values, "");

		dataSet.c(0f);
		dataSet.d(5f);

		ArrayList<Integer> colors = new ArrayList<>();

		colors.add(Color.parseColor("#FF2187"));
		colors.add(Color.parseColor("#450074"));
		colors.add(Color.parseColor("#610B4B"));
		dataSet.a(colors);

		PieData data = new PieData(dataSet);
		data.a(new PercentFormatter());
		data.a(11f);
		dataSet.e(80f);
		dataSet.f(0.2f);
		dataSet.g(0.4f);

		data.c(Color.WHITE);

		chart.setData(data);
		int color = Color.parseColor("#FFFFFF");
		chart.setEntryLabelColor(color);
		// undo all highlights
		chart.a(null);
		chart.invalidate();
	}


	@Override
	public void updateViews() {

	}

	/**
	 * Zeroes the static totals first, so that after the call they count only what this run
	 * visited. The call uses getActivity(), so the fragment must be attached. The external cache
	 * folder can be null when external storage is unavailable, and deleteCacheRoot skips it in
	 * that case.
	 */
	public final void clearCache() {
		totalBytes = 0;
		dirCount = 0;
		fileCount = 0;
		deleteCacheRoot(getActivity().getCacheDir());
		deleteCacheRoot(getActivity().getExternalCacheDir());

	}

	/**
	 * Acts only on an existing root whose parent folder also exists. The root folder itself is
	 * removed along with its contents.
	 */
	private final void deleteCacheRoot(File root) {
		if (root != null && root.exists()) {
			File dir = root.getParentFile();
			if (dir.exists()) {
				// Only the cache folder itself is cleared, not the app's data around it.
				deleteRecursive(root);
			}
		}
	}

	/**
	 * These counters are static, so every instance of this fragment shares them. They go up for
	 * each entry visited, whether or not the delete succeeds.
	 */
	public static long totalBytes = 0;
	public static long dirCount = 0;
	public static long fileCount = 0;

	/**
	 * Deletes children before their directory, because File.delete fails on a directory that is
	 * not empty. A file's length is read before it is deleted. For example, a folder holding files
	 * of 100 and 50 bytes ends with totalBytes 150, fileCount 2 and dirCount 1. If listFiles
	 * returns null, the directory is still counted and a delete is attempted.
	 */
	private final void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.exists()) {
			if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				if (files != null) {
					for (File child : files) {
						deleteRecursive(child);
					}
				}
				dirCount++;
			} else {
				totalBytes += fileOrDirectory.length();
				fileCount++;
			}
			boolean deleteSuccess = fileOrDirectory.delete();
			Log.d("del---------->", "" + deleteSuccess);
		}
	}

	@Override
	public void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotator);
		cleanButton.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The cleanup runs in the animation callback on the main thread, so the dialog
				// appears only after every delete has been attempted.
				clearCache();
				CleanFileDialog cleanFileDialog = new CleanFileDialog();
				cleanFileDialog.show(getFragmentManager(), "");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_fragment4_cleaner, container, false);
		chart = (PieChart) root.findViewById(R.id.chart);
		BroadcastProcess.showBanner(getActivity(), root.findViewById(R.id.liner_ads), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "YOUR_FACEBOOK_PLACEMENT_ID");

		processList = (ListView) root.findViewById(R.id.lv_pro);
		adapter = new AppCache(getActivity());


		chart.setUsePercentValues(true);

		cleanButton = (ImageView) root.findViewById(R.id.im_clean);
		cleanButton.setOnClickListener(this);
		chart.setOnClickListener(this);
		processList = (ListView) root.findViewById(R.id.lv_pro);
		// The list gets its adapter only when AppCache.isAllChecked() is true. Otherwise it stays
		// empty, though the click listener below is still installed.
		if (AppCache.isAllChecked()) {
			processList.setAdapter(adapter);
		}


		processList.setOnTouchListener(null);

		processList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the system settings screen for the tapped app's package.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The position indexes AppCache.apps directly, so the adapter's rows must keep
				// the same order as that array.
				intent.setData(Uri.parse("package:" + AppCache.apps[position].packageName));
				startActivity(intent);
			}
		});

		processList.setItemsCanFocus(false);

		summaryText = (TextView) root.findViewById(R.id.tv_sum);

		sdContainer = (LinearLayout) root.findViewById(R.id.liner_sd);


		chart.getDescription().e(false);
		chart.b(5f, 10f, 5f, 5f);

		chart.setDragDecelerationFrictionCoef(0.95f);
		chart.setDrawHoleEnabled(false);
		chart.setHoleColor(Color.BLACK);
		chart.setTransparentCircleColor(Color.BLACK);
		chart.setTransparentCircleAlpha(110);
		chart.setHoleRadius(58f);
		chart.setTransparentCircleRadius(61f);
		chart.setDrawCenterText(true);
		chart.setRotationAngle(0);
		chart.setRotationEnabled(false);
		chart.setHighlightPerTapEnabled(false);
		chart.a(1400, Easing.EasingOption.EaseInOutQuad);


		chart.getLegend().e(false);


		// The percentages come from static fields of MainActivity, so those fields must be filled
		// before this view is created. For example, internal 70 and external 0 gives a 70/30 pie
		// and hides the SD row.
		if (MainActivity.externalUsedPercent <= 0) {//使用sd卡容量<=0，则不显示sd卡容量
			showSinglePie(MainActivity.internalUsedPercent);
			sdContainer.setVisibility(View.GONE);
		} else {
			showDoublePie(MainActivity.internalUsedPercent, MainActivity.externalUsedPercent);
			sdContainer.setVisibility(View.VISIBLE);
		}

		// The summary shows the internal used size, not a percentage.
		summaryText.setText(StorageUtils.formatSize(MainActivity.internalUsed, 1));
		SystemMonitor systemMonitor = SystemMonitor.getInstance(getActivity());
		systemMonitor.loadInstalledApps();
		return root;
	}

}
