package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

/**
 * OK button handler; it dismisses the dialog and nothing more.
 */
final class OkDialogClickListener implements View.OnClickListener {
    final ReversadosActivity activity;
    final Dialog dialog;

    OkDialogClickListener(ReversadosActivity activityRef, Dialog dlg) {
        this.activity = activityRef;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
