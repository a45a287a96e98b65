/*
 * Adds no overrides to WebViewClient and only holds the MoveRequestTask passed to it.
 */
package net.taldarix.reversados;

import android.webkit.WebViewClient;

/**
 * Keeps the server's web ad and the pages it opens inside the ad frame's web view.
 */
final class AdWebViewClient extends WebViewClient {
    final MoveRequestTask owner;

    AdWebViewClient(MoveRequestTask task) {
        this.owner = task;
    }
}
