// Stand-in for Google Play Services' AdListener: callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	/**
	 * The real listener also has onAdLoaded, onAdOpened and onAdClosed.
	 */
	public void onAdFailedToLoad(int errorCode) {
	}
}
