/*
 * Button handler that closes the dialog it was built with and does nothing else.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class RewardDialogDismissListener implements View.OnClickListener {
    /**
     * Kept from construction; onClick never reads it.
     */
    final RewardListener listener;
    final Dialog dialog;

    /**
     * Each dialog needs its own instance, because the dialog to close is fixed here.
     */
    RewardDialogDismissListener(RewardListener rewardlistener, Dialog dialog) {
        this.listener = rewardlistener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Closes the reward notice. The listener reference is kept, but the click only dismisses
        // the dialog.
        this.dialog.dismiss();
    }
}
