/*
 * Close handler for a dialog that holds a web view.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

final class WebViewCloseListener implements View.OnClickListener {
    final Dialog dialog;
    final WebView webView;

    WebViewCloseListener(WebView webViewRef, Dialog dlg) {
        this.webView = webViewRef;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        // Loading about:blank first replaces the shown page, so its content stops before the
        // dialog goes away.
        this.webView.loadUrl("about:blank");
        this.dialog.dismiss();
    }
}
