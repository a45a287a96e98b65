/*
 * Whenever the login dialog is dismissed, stops a running LoginTask, clears the reference and
 * tells the callback RESULT_CANCELED if showing is set. This includes the dismissal done by
 * PasswordResetTask.onCancelled.
 */
package net.taldarix.reversados.helpers;

import android.app.Activity;
import android.content.DialogInterface;

final class LoginDismissListener implements DialogInterface.OnDismissListener {

    final LoginDialog owner;

    LoginDismissListener(final LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        if (owner.task != null) {
            owner.task.cancel(true);
            owner.task = null;
        }
        if (owner.listener != null && owner.showing) {
            owner.listener.onResult(Activity.RESULT_CANCELED);
        }
    }

}
