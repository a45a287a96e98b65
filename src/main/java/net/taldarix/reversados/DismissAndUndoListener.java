/*
 * Dialog button listener that closes the dialog it was given and then undoes a move through
 * ReversadosActivity's static undoMove with the stored activity.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class DismissAndUndoListener implements View.OnClickListener {
    final ReversadosActivity activity;
    final Dialog dialog;

    DismissAndUndoListener(ReversadosActivity activityRef, Dialog dlg) {
        this.activity = activityRef;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        // Dismisses first, so the move is undone with the dialog already closed.
        this.dialog.dismiss();
        ReversadosActivity.undoMove(this.activity);
    }
}
