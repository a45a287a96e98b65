/*
 * Sends the password-reset request off the UI thread and updates the login dialog with the
 * outcome. doInBackground calls the API session and keeps a ServerException's message.
 * onPostExecute then runs on the UI thread and either returns the form to sign-in mode or shows
 * the email field and OK button again for another try.
 */
package net.taldarix.reversados.helpers;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.AnalyticsApp;
import net.taldarix.reversados.TrackerType;

/**
 * Asynchronous task that requests a new password for the entered
 * e-mail address.
 */
final class PasswordResetTask extends AsyncTask<Void, Void, Boolean> {

    final LoginDialog owner;
    /**
     * The message starts empty so onPostExecute can test its length; it stays empty when the
     * server answers false, and then no toast is shown.
     */
    String errorMessage = "";

    PasswordResetTask(final LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    protected final Boolean doInBackground(final Void... params) {
        try {
            return resetPassword();
        } catch (final ServerException e) {
            errorMessage = e.getMessage();
        }
        return Boolean.FALSE;
    }

    @Override
    protected final void onCancelled() {
        // Cancelling clears the login task reference and closes the dialog, which also runs
        // LoginDismissListener.
        owner.task = null;
        owner.dialog.dismiss();
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        // Hides the progress bar that hideAllViews showed before the task started.
        owner.progressBar.setVisibility(View.GONE);

        if (success) {
            // return to the login screen
            owner.mode = LoginDialog.MODE_LOGIN;
            owner.registerButton.setVisibility(View.GONE);
            owner.loginButton.setVisibility(View.GONE);
            owner.usernameField.setVisibility(View.VISIBLE);
            owner.passwordField.setVisibility(View.VISIBLE);
            owner.lostPasswordButton.setVisibility(View.VISIBLE);
            // The lost-password button gets a new listener built from this task in place of the
            // one that SignInLinkListener set.
            owner.lostPasswordButton.setOnClickListener(new RecoverPasswordClickListener(this));
            owner.okButton.setText(owner.context.getString(R.string.action_sign_in));
            owner.okButton.setVisibility(View.VISIBLE);
            Toast.makeText(owner.context, owner.context.getString(R.string.you_have_been_sent_a_new_password), Toast.LENGTH_LONG).show();

            // The application object must be an AnalyticsApp, otherwise this cast fails.
            final Tracker tracker = ((AnalyticsApp) owner.context.getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("Login dialog");
            tracker.send(new HitBuilders.EventBuilder().setCategory("Login").setAction("Password Reset").setLabel("Example Game Network").build());
        } else {
            if (errorMessage.length() != 0) {
                Toast.makeText(owner.context, errorMessage, Toast.LENGTH_SHORT).show();
            }
            owner.emailField.setVisibility(View.VISIBLE);
            owner.okButton.setVisibility(View.VISIBLE);
        }
    }

    private Boolean resetPassword() throws ServerException {
        // The email is read again from the field and trimmed here, unlike the untrimmed copy that
        // LoginClickListener validated.
        if (owner.connectivity.resetPassword(owner.emailField.getText().toString().trim())) {
            return true;
        }
        return false;
    }

}
