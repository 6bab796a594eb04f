/*
 * Keeps the running Application reachable through a static getter, then starts its background
 * services in a fixed order.
 */
package dolphin.qrshare.scanner.util;

import android.app.Application;

import com.google.zxing.rating.RatingConfig;

/**
 * The application. Its start joins analytics, the launch event, the run count of the rating prompt
 * and the uninstall watcher.
 */
public class AppContext extends Application {

	private static AppContext sInstance;

	public static AppContext getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the trackers run, so any of them calling getInstance during startup gets this
		// instance. Before onCreate it is null.
		sInstance = this;
		BelugaTracker.init(this);
		Tracker.trackDolphinIsInstall(this);
		Tracker.DefaultTracker.trackPendingEvents();
		RatingConfig.getInstance(this).saveAppRunTimes();
		AppUninstallWatcher.getInstance().startWatchServerAsync();
	}
}
