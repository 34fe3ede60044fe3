/*
 * Gathers display data for one installed package: label, icon, install time, and counts of
 * declared services and receivers. It then asks the package manager for storage sizes through a
 * hidden method called by reflection. The sizes arrive later in a callback, and sizeLoaded tells
 * readers when they are final, or when the query could not be made.
 */
package battery.studio2.doctor.model;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfo {
	public int serviceCount = 0;
	public int receiverCount = 0;
	public String appLabel;
	public Drawable icon;
	public String packageName;
	public String installDate;
	public long cacheSize;
	public long dataSize;
	public long codeSize;
	public long totalSize;
	// Set on the binder thread after the sizes, and read on others.
	public volatile boolean sizeLoaded;

	public AppInfo(Activity act, PackageManager pm, PackageInfo pInfo) {
		try {
			// Re-reads the package with the given flags; if the package is not found, the
			// PackageInfo passed in is used as is.
			pInfo = pm.getPackageInfo(pInfo.packageName, 21375);
		} catch (PackageManager.NameNotFoundException e1) {

			e1.printStackTrace();
		}

		this.packageName = pInfo.packageName;
		this.icon = pm.getApplicationIcon(pInfo.applicationInfo);
		this.appLabel = pm.getApplicationLabel(pInfo.applicationInfo)
				.toString();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// firstInstallTime is in epoch milliseconds and is formatted in the device's default time
		// zone, to the minute.
		this.installDate = sdf.format(new Date(pInfo.firstInstallTime));

		String[] permissions = pInfo.requestedPermissions;
		ServiceInfo[] services = pInfo.services;
		ActivityInfo[] receivers = pInfo.receivers;

		// The arrays are null when the package declares none, so the counts stay 0.
		if (services != null) {
			serviceCount = services.length;
		}

		if (receivers != null) {
			receiverCount = receivers.length;
		}
		this.sizeLoaded = false;

		// The size query is a hidden API, so it is called through reflection.
		try {
			// getMethod finds only public methods, and a lookup or invoke failure lands in the
			// catch below.
			Method mtd = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			mtd.invoke(pm, this.packageName, new IPackageStatsObserver.Stub() {

				@Override
				public void onGetStatsCompleted(PackageStats stats, boolean success) {

					// Each size adds the internal and external parts; for example, a cache of 4096
					// plus external cache of 1024 gives 5120.
					cacheSize = stats.cacheSize + stats.externalCacheSize;
					dataSize = stats.dataSize + stats.externalDataSize;
					codeSize = stats.codeSize + stats.externalCodeSize;
					// Counts data and code only, so the cache is not part of the total.
					totalSize = dataSize + codeSize;
					sizeLoaded = true;

				}
			});
		} catch (Exception e) {
			// Marks loading as finished even on failure, so anyone waiting on the flag stops, with
			// all sizes left at 0.
			sizeLoaded = true;
			e.printStackTrace();
		}

	}

	public final void printInfo() {

		System.out.println(this.appLabel + " : " + this.packageName);

	}
}
