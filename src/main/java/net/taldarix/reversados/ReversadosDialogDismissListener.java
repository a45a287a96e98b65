/*
 * Dismisses the dialog passed at construction when the listened view is clicked. The held
 * ReversadosActivity is left unchanged.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

final class ReversadosDialogDismissListener
implements View.OnClickListener {
	final ReversadosActivity activity;
	final Dialog dialog;

    ReversadosDialogDismissListener(ReversadosActivity reversadosActivity, Dialog dialog) {
        this.activity = reversadosActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
