// Stand-in for AdColony 2.x's AdColony: every configured zone has a reward video, and watching it always pays.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdColony {
	private static final List<String> zones = new ArrayList<String>();
	private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
	private static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();
	private static Handler handler;

	private AdColony() {
	}

	// A new configuration (a new activity) drops the listeners of the previous one.
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		handler = new Handler(Looper.getMainLooper());
		zones.clear();
		zones.addAll(Arrays.asList(zoneIds));
		availabilityListeners.clear();
		v4vcListeners.clear();
		// Each zone is reported available right away, with no ad to download first.
		for (final String zone : zoneIds) {
			handler.post(() -> {
				for (AdColonyAdAvailabilityListener l : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners))
					l.onAdColonyAdAvailabilityChange(true, zone);
			});
		}
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	// The custom id only goes with reward reports to AdColony's server, which is not here.
	public static void setCustomID(String id) {
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	// No video plays here, so there is nothing to pause or resume.
	public static void pause() {
	}

	public static void resume(Activity activity) {
	}

	/**
	 * Always 1 for a configured zone and 0 otherwise; AdColony reports the plays left under the
	 * zone's daily cap.
	 */
	public static int getRemainingV4VCForZone(String zoneId) {
		return zones.contains(zoneId) ? 1 : 0;
	}

	static void showVideo(String zoneId) {
		if (!zones.contains(zoneId))
			return;
		handler.post(() -> {
			for (AdColonyV4VCListener l : new ArrayList<AdColonyV4VCListener>(v4vcListeners))
				l.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
		});
	}
}
