/*
 * Keeps one Google Analytics tracker per TrackerType in a map. Each tracker is created on its
 * first request from the app_tracker XML configuration and reused after that.
 */
package net.taldarix.reversados;

import android.app.Application;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApp extends Application {
	HashMap trackers = new HashMap();
	public static int instanceCount = 0;
	
	public final synchronized Tracker getTracker(TrackerType type) {
		// Creation runs only on a cache miss, and the method is synchronized, so concurrent first
		// calls for one type still create a single tracker.
		if (!trackers.containsKey(type)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			Tracker t = analytics.newTracker(R.xml.app_tracker);
			t.enableAdvertisingIdCollection(true);
			trackers.put(type, t);
		}
		return (Tracker) trackers.get(type);
	}
}
