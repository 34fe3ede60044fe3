/*
 * Samples the device's total sent and received byte counters from TrafficStats on a daemon thread.
 * Each interval's difference becomes bytes-per-second speeds and bytes since a baseline, which are
 * passed with formatted text to a listener. One shared instance is used throughout. start
 * snapshots the baseline and starts a sampler only when no handle is held. stop sets a flag that
 * reset must clear before the next start; otherwise the new sampler exits at once and only calls
 * onStop.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.SystemClock;

public class TrafficMonitor {

	private long baselineBytes = 0L;
	private long lastTotalBytes;
	/**
	 * -1 marks that there is no earlier sample. The sampler's first pass only records the counters
	 * and sleeps, so no speed comes from a missing reading.
	 */
	private long lastTxBytes = -1;
	private long lastRxBytes = -1;
	private long sessionBytes = 0;
	private int totalSpeed = 0;
	private int txSpeed = 0;
	private int rxSpeed = 0;
	private int intervalMs = 1000;

	private volatile Thread samplerThread = null;
	private volatile boolean stopped = false;

	private static TrafficMonitor instance = null;
	private Listener listener = null;

	public interface Listener {
		void onStart();

		void onUpdate(long totalSpeed, long txSpeed, long rxSpeed, long sessionBytes,
				String totalSpeedText, String txSpeedText, String rxSpeedText, String sessionText);

		void onStop();
	}

	/**
	 * The first sampler pass replaces this value before any speed uses it.
	 */
	private TrafficMonitor() {
		lastTotalBytes = TrafficStats.getMobileRxBytes();
	}

	public static TrafficMonitor getInstance() {
		if (instance == null) {
			instance = new TrafficMonitor();
		}
		return instance;
	}

	/**
	 * Zero and negative values are ignored, keeping the divisor used for speeds positive.
	 */
	public void setInterval(int milliSeconds) {
		if (milliSeconds > 0) {
			intervalMs = milliSeconds;
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		if (listener != null) {
			listener.onStart();
		}
		snapshotBaseline();
		if (samplerThread == null) {
			samplerThread = new Thread(new SpeedSampler());
			samplerThread.setDaemon(true);
			samplerThread.start();
		}
	}

	/**
	 * Clears the handle so a later start can create a new thread. The running loop ends after its
	 * current sleep, even if a new thread was started meanwhile, and then calls onStop.
	 */
	public void stop() {
		samplerThread = null;
		stopped = true;
	}

	/**
	 * Puts back the -1 markers so the next sampler re-primes, restores the 1000 ms interval and
	 * clears stopped. The zero baseline lasts until start snapshots a new one.
	 */
	public void reset() {
		baselineBytes = 0L;
		lastTotalBytes = -1;
		lastTxBytes = -1;
		lastRxBytes = -1;
		intervalMs = 1000;
		stopped = false;
	}

	public void snapshotBaseline() {
		baselineBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
	}

	public String getSessionTrafficText() {
		return DataSizeFormatter.format(sessionBytes);
	}

	public String getTotalSpeedText() {
		return DataSizeFormatter.formatSpeed(totalSpeed);
	}

	public String getTxSpeedText() {
		return DataSizeFormatter.formatSpeed(txSpeed);
	}

	public String getRxSpeedText() {
		return DataSizeFormatter.formatSpeed(rxSpeed);
	}

	private class SpeedSampler implements Runnable {

		@Override
		public void run() {
			// A sampler whose handle was cleared or replaced ends, so only one thread samples.
			while (!stopped && samplerThread == Thread.currentThread()) {
				if (lastTxBytes == -1) {
					lastTxBytes = TrafficStats.getTotalTxBytes();
					lastRxBytes = TrafficStats.getTotalRxBytes();
					lastTotalBytes = lastTxBytes + lastRxBytes;
					SystemClock.sleep(intervalMs);
					continue;
				}
				long nowLastTxBytes = TrafficStats.getTotalTxBytes();
				// Speed is the counter change scaled to one second by the configured interval, not
				// by measured time: 5000 bytes over a 500 ms interval gives 10000 bytes per
				// second.
				txSpeed = (int) ((nowLastTxBytes - lastTxBytes) * 1000 / intervalMs);
				lastTxBytes = nowLastTxBytes;

				long nowLastRxBytes = TrafficStats.getTotalRxBytes();
				rxSpeed = (int) ((nowLastRxBytes - lastRxBytes) * 1000 / intervalMs);
				lastRxBytes = nowLastRxBytes;

				long nowLastTotalBytes = lastTxBytes + lastRxBytes;
				totalSpeed = (int) ((nowLastTotalBytes - lastTotalBytes) * 1000 / intervalMs);
				lastTotalBytes = nowLastTotalBytes;

				// Session traffic counts from the last baseline snapshot.
				sessionBytes = lastTotalBytes - baselineBytes;

				// These callbacks and onStop run on the sampler thread, not on the thread that
				// called start.
				if (listener != null) {
					listener.onUpdate(totalSpeed, txSpeed, rxSpeed, sessionBytes, getTotalSpeedText(),
							getTxSpeedText(), getRxSpeedText(), getSessionTrafficText());
				}

				SystemClock.sleep(intervalMs);
			}
			if (listener != null) {
				listener.onStop();
			}
		}

	}
}
