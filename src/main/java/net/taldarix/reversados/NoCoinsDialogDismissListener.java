/*
 * Ties one dialog to its OK button; the activity is stored, but the click uses only the dialog.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

/**
 * OK button handler of the out-of-coins notice; it dismisses the dialog and changes nothing else.
 */
final class NoCoinsDialogDismissListener implements View.OnClickListener {
    final ReversadosActivity activity;
    final Dialog dialog;

    /**
     * The dialog given here is the one dismissed, so each dialog needs its own listener.
     */
    NoCoinsDialogDismissListener(ReversadosActivity activityRef, Dialog dlg) {
        this.activity = activityRef;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
