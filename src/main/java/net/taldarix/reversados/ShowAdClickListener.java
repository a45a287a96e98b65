/*
 * Closes the dialog and plays an AdColony rewarded ad from zone index 0 when logged in, or index 1
 * otherwise. This is the same indexing CoinsButtonUpdater uses to decide whether an ad is ready.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class ShowAdClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    ShowAdClickListener(GamesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        com.jirbo.adcolony.AdColonyV4VCAd ad;
        if (this.activity.isLoggedIn) {
            ad = new com.jirbo.adcolony.AdColonyV4VCAd(GamesActivity.adColonyZoneIds[0]);
        } else {
            ad = new com.jirbo.adcolony.AdColonyV4VCAd(GamesActivity.adColonyZoneIds[1]);
        }
        ad.show();
    }
}
