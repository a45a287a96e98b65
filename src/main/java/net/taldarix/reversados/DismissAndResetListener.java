package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class DismissAndResetListener implements View.OnClickListener {
    final ReversadosActivity activity;
    final Dialog dialog;

    DismissAndResetListener(ReversadosActivity activityRef, Dialog dlg) {
        this.activity = activityRef;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        // Dismisses first, so the game is reset with the dialog already closed.
        this.dialog.dismiss();
        ReversadosActivity.undoMove(this.activity);
    }
}
