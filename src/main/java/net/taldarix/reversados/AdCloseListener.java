package net.taldarix.reversados;

import android.view.View;

/**
 * Close button of the ad frame; it hides the ad through the activity.
 */
final class AdCloseListener implements View.OnClickListener {
    final UndoMoveTask owner;

    AdCloseListener(UndoMoveTask task) {
        this.owner = task;
    }

    @Override
    public final void onClick(View v) {
        this.owner.activity.hideAd();
    }
}
