/*
 * Click handler that dismisses the dialog it was given; the click never uses the stored activity
 * reference.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final ReversadosActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(ReversadosActivity activityRef, Dialog dlg) {
        this.activity = activityRef;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
