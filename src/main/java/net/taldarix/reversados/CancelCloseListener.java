/*
 * Negative-button handler for the close-session confirmation; it only cancels the dialog and
 * leaves the session list untouched.
 */
package net.taldarix.reversados;

import android.content.DialogInterface;

final class CancelCloseListener implements DialogInterface.OnClickListener {
    final SessionItemClickListener parent;

    CancelCloseListener(SessionItemClickListener listener) {
        this.parent = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
