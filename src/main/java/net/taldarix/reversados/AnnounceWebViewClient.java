/*
 * Adds no overrides to WebViewClient and only holds the GamesActivity passed to it.
 */
package net.taldarix.reversados;

import android.webkit.WebViewClient;

/**
 * Keeps the links of the announcement page inside its WebView.
 */
final class AnnounceWebViewClient extends WebViewClient {
	final GamesActivity activity;

	AnnounceWebViewClient(GamesActivity activity) {
		this.activity = activity;
	}
}
