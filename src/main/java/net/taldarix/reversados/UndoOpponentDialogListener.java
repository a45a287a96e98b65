/*
 * Click handler that dismisses the dialog it was given; the click never uses the stored
 * move-request task.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class UndoOpponentDialogListener implements View.OnClickListener {
    final MoveRequestTask owner;
    final Dialog dialog;

    UndoOpponentDialogListener(MoveRequestTask task, Dialog dlg) {
        this.owner = task;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
