/*
 * Reports free and total bytes through StatFs, formats byte counts as text and lists secondary
 * storage paths from the environment. The per-directory methods read 0 whenever external storage
 * is not mounted, while the internal ones always query the data partition. Each method is static
 * and independent, and none caches results.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class StorageUtils {

	/**
	 * Block size is widened to long before multiplying so large volumes do not overflow int. The
	 * dir argument is read only when external storage is mounted.
	 */
	public static long getAvailableBytes(File dir) {
		long avail = 0L;
		if (isExternalStorageMounted()) {
			StatFs stat = new StatFs(dir.getPath());
			avail = (long) stat.getBlockSize() * stat.getAvailableBlocks();
		}
		return avail;
	}

	/**
	 * Picks the unit by thresholds of 1024, 1024^2 and 1024^3: formatSize(1536, 1) gives "1.5 KB",
	 * while gigabytes always show two decimals whatever decimals is. String.format uses the
	 * default locale, so the decimal separator may be a comma.
	 */
	public static String formatSize(long bytes, int decimals) {
		if (1024L > bytes)
			return bytes + " B";
		if (1048576L > bytes)
			return String.format("%." + decimals + "f", ((float) bytes) / 1024) + " KB";
		if (1073741824L > bytes) {
			return String.format("%." + decimals + "f", ((float) bytes) / 1024 / 1024) + " MB";
		}
		return String.format("%.2f", ((float) bytes) / 1024 / 1024 / 1024) + " GB";
	}

	public static boolean isExternalStorageMounted() {
		// A read-only mount reports a different state, so it counts as not mounted here.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getInternalAvailableBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static long getTotalBytes(File file) {
		long avail = 0;
		if (isExternalStorageMounted()) {
			StatFs stat = new StatFs(file.getPath());
			avail = (long) stat.getBlockSize() * stat.getBlockCount();

		}
		return avail;
	}

	public static long getInternalTotalBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();

		return blockCount * blockSize;
	}

	private static final Pattern SLASH_PATTERN = Pattern.compile("/");

	public static String[] getExternalStorageDirs() {

		Set<String> result = new HashSet<String>();

		String probableEmulate1 = System.getenv("EXTERNAL_STORAGE");
		String probableEmulate2 = System.getenv("SECONDARY_STORAGE");

		final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
		if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
			if (TextUtils.isEmpty(probableEmulate1)) {

			}
		} else {
			String path = "";
			if (Build.VERSION.SDK_INT < 17) {
				path = "";
			} else {
				String path2 = Environment.getExternalStorageDirectory().getAbsolutePath();
				String[] folders = SLASH_PATTERN.split(path2);
				String lastFolder = folders[folders.length - 1];
				boolean isDigit = false;
				try {
					Integer.valueOf(lastFolder);
					isDigit = true;
				} catch (NumberFormatException e) {
				}
				path = isDigit ? lastFolder : "";
			}
			if (TextUtils.isEmpty(path)) {

			}
		}

		// The result is filled from SECONDARY_STORAGE alone, split on File.pathSeparator. The
		// HashSet drops repeated paths and gives no order, and an unset or empty variable yields
		// an empty array.
		if (!TextUtils.isEmpty(probableEmulate2))
			Collections.addAll(result, probableEmulate2.split(File.pathSeparator));

		return result.toArray(new String[result.size()]);
	}
}
