// Stand-in for Google Play Services' InterstitialAd: no ad is served; a load reports failure to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		final AdListener l = listener;
		if (l != null) {
			// 3 = no fill, reported later on the main thread like a finished request.
			new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(3));
		}
	}

	/**
	 * Always false here; the real ad is true after a successful load.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
