package unnamed;

/**
 * Byte counts as text in StorageUtils.formatSize's units, with one decimal.
 */
public class DataSizeFormatter {

	public static String format(long bytes) {
		return StorageUtils.formatSize(bytes, 1);
	}

	public static String formatSpeed(long bytesPerSecond) {
		return format(bytesPerSecond) + "/s";
	}
}
