// Stand-in for Google Analytics' GoogleAnalytics: records nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Ignores the resource id; the real method reads tracker settings from it.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
