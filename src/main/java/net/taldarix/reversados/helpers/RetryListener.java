/*
 * Click handler for the retry button of a ConnectionTask error dialog: it calls the task's onRetry
 * first and then dismisses the dialog.
 */
package net.taldarix.reversados.helpers;

import android.app.Dialog;
import android.view.View;

final class RetryListener implements View.OnClickListener {
    /**
     * The task to retry.
     */
    final ConnectionTask task;

    /**
     * The dialog to dismiss
     */
    final Dialog dialog;

    RetryListener(ConnectionTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        task.onRetry();

        dialog.dismiss();
    }
}
