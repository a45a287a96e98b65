/*
 * Click handler that hides the game activity's ad, reaching that activity through the move-request
 * task it was built with.
 */
package net.taldarix.reversados;

import android.view.View;

final class AdCloseListener implements View.OnClickListener {
    final MoveRequestTask owner;

    AdCloseListener(MoveRequestTask task) {
        this.owner = task;
    }

    @Override
    public final void onClick(View v) {
        this.owner.activity.hideAd();
    }
}
