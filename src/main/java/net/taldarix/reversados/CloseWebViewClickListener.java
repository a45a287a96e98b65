/*
 * When the close view is clicked, it blanks the announcement WebView, records the announcement
 * through saveLastAnnounce, dismisses the active dialog and clears announceShown. These are the
 * same steps as the cancel listener.
 */
package net.taldarix.reversados;

import android.view.View;
import android.webkit.WebView;

final class CloseWebViewClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final WebView webView;

    CloseWebViewClickListener(GamesActivity activity, WebView webview) {
        this.activity = activity;
        this.webView = webview;
    }

    @Override
    public final void onClick(View view) {
        this.webView.loadUrl("about:blank");
        this.activity.serviceClient.saveLastAnnounce();
        this.activity.activeDialog.dismiss();
        this.activity.announceShown = false;
    }
}
