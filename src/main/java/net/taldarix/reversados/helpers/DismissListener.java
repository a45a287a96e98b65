package net.taldarix.reversados.helpers;

import android.app.Dialog;
import android.view.View;

/**
 * Only closes the error dialog; onRetry is not called, so nothing is retried.
 */
final class DismissListener implements View.OnClickListener {
    /**
     * The task that showed the dialog.
     */
    final ConnectionTask task;

    /**
     * The dialog to dismiss
     */
    final Dialog dialog;

    DismissListener(ConnectionTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
