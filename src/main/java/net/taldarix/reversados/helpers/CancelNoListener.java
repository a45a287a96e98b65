/*
 * Closes the cancel-game confirmation dialog when No is tapped, leaving the game and the list
 * untouched.
 */
package net.taldarix.reversados.helpers;

import android.app.Dialog;
import android.view.View;

final class CancelNoListener implements View.OnClickListener {

    final CancelGameListener parent;
    final Dialog dialog;

    CancelNoListener(final CancelGameListener parent, final Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        dialog.dismiss();
    }

}
