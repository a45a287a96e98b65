// Stand-in for Google Play Services' PublisherAdView: only its type is used.
package com.google.android.gms.ads.doubleclick;

/**
 * Not a view here, unlike the real ViewGroup.
 */
public final class PublisherAdView {
}
