/*
 * When the announcement dialog is cancelled, it blanks the WebView, records the announcement
 * through saveLastAnnounce, dismisses the active dialog and clears announceShown so another
 * announcement can be shown.
 */
package net.taldarix.reversados;

import android.content.DialogInterface;
import android.webkit.WebView;

final class CloseWebViewCancelListener implements DialogInterface.OnCancelListener {
    final GamesActivity activity;
    final WebView webView;

    CloseWebViewCancelListener(GamesActivity activity, WebView webview) {
        this.activity = activity;
        this.webView = webview;
    }

	@Override
    public final void onCancel(DialogInterface dialoginterface) {
        // Loading about:blank replaces the announcement page in the WebView.
        this.webView.loadUrl("about:blank");
        this.activity.serviceClient.saveLastAnnounce();
        this.activity.activeDialog.dismiss();
        this.activity.announceShown = false;
    }
}
