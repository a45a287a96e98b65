/*
 * Validates the login dialog's fields when OK is tapped and starts the network task for the
 * current mode. Recover mode checks only the email before starting a PasswordResetTask. Login mode
 * checks username and password, and register mode adds the repeated password and the email. Errors
 * are shown on the fields and focus moves to one of them; if every check passes, hideAllViews
 * shows the progress bar and a LoginTask is stored in owner.task.
 */
package net.taldarix.reversados.helpers;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.exponentgames.reversados.R;

final class LoginClickListener implements View.OnClickListener {

    final LoginDialog owner;

    LoginClickListener(final LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // While owner.task is set a login is running, so taps are ignored until the task reference
        // is cleared.
        if (owner.task == null) {
            owner.emailField.setError(null);
            owner.passwordField.setError(null);

            // Only the username is trimmed; the email and passwords are taken exactly as typed, so
            // a trailing space counts toward their length and matching.
            owner.username = owner.usernameField.getText().toString().trim();
            owner.email = owner.emailField.getText().toString();
            owner.password = owner.passwordField.getText().toString();
            owner.password2 = owner.password2Field.getText().toString();

            if (owner.mode == LoginDialog.MODE_RECOVER_PASSWORD) {
                // Check for a valid email address.
                if (TextUtils.isEmpty(owner.email)) {
                    owner.emailField.setError(owner.context.getString(R.string.error_field_required));
                    owner.emailField.requestFocus();
                } else if (!LoginDialog.isValidEmail(owner.email)) {
                    owner.emailField.setError(owner.context.getString(R.string.error_invalid_email));
                    owner.emailField.requestFocus();
                } else if (!owner.email.contains("@")) {
                    owner.emailField.setError(owner.context.getString(R.string.error_invalid_email));
                    owner.emailField.requestFocus();
                } else {
                    owner.hideAllViews();

                    // kick off a background task to
                    // perform the password reset request.
                    final PasswordResetTask task = new PasswordResetTask(owner);
                    task.execute((Void) null);
                }
            } else {
                View focusView = null;
                boolean cancel = false;

                // The username must be 4 to 20 characters with no spaces: "abc" fails the length
                // check and "ab cd" fails the space check.
                if (TextUtils.isEmpty(owner.username)) {
                    owner.usernameField.setError(owner.context.getString(R.string.error_field_required));
                    focusView = owner.usernameField;
                    cancel = true;
                } else if (owner.username.length() < 4) {
                    owner.usernameField.setError(owner.context.getString(R.string.error_invalid_username));
                    focusView = owner.usernameField;
                    cancel = true;
                } else if (owner.username.length() > 20) {
                    owner.usernameField.setError(owner.context.getString(R.string.error_invalid_username));
                    focusView = owner.usernameField;
                    cancel = true;
                } else if (owner.username.contains(" ")) {
                    owner.usernameField.setError(owner.context.getString(R.string.error_invalid_username));
                    focusView = owner.usernameField;
                    cancel = true;
                }

                // Passwords need at least 6 characters, and a failure here overwrites focusView,
                // so the password field takes focus over the username field.
                if (TextUtils.isEmpty(owner.password)) {
                    owner.passwordField.setError(owner.context.getString(R.string.error_field_required));
                    focusView = owner.passwordField;
                    cancel = true;
                } else if (owner.password.length() < 6) {
                    owner.passwordField.setError(owner.context.getString(R.string.error_invalid_password));
                    focusView = owner.passwordField;
                    cancel = true;
                }

                if (owner.mode == LoginDialog.MODE_REGISTER) {
                    if (TextUtils.isEmpty(owner.password2)) {
                        owner.password2Field.setError(owner.context.getString(R.string.error_field_required));
                        // The repeat-password checks take focus only when nothing earlier failed,
                        // so the first failing field keeps it.
                        if (!cancel) {
                            focusView = owner.password2Field;
                        }
                        cancel = true;
                    } else if (owner.password2.length() < 6) {
                        owner.password2Field.setError(owner.context.getString(R.string.error_invalid_password));
                        if (!cancel) {
                            focusView = owner.password2Field;
                        }
                        cancel = true;
                    } else if (!owner.password.equals(owner.password2)) {
                        // A mismatch is reported as a toast rather than a field error, and focus
                        // goes to the first password field.
                        Toast.makeText(owner.context, owner.context.getString(R.string.error_password_not_match), Toast.LENGTH_LONG).show();
                        if (!cancel) {
                            focusView = owner.passwordField;
                        }
                        cancel = true;
                    }

                    // Check for a valid email address.
                    if (TextUtils.isEmpty(owner.email)) {
                        owner.emailField.setError(owner.context.getString(R.string.error_field_required));
                        focusView = owner.emailField;
                        cancel = true;
                    } else if (!LoginDialog.isValidEmail(owner.email)) {
                        owner.emailField.setError(owner.context.getString(R.string.error_invalid_email));
                        focusView = owner.emailField;
                        cancel = true;
                    } else if (!owner.email.contains("@")) {
                        owner.emailField.setError(owner.context.getString(R.string.error_invalid_email));
                        focusView = owner.emailField;
                        cancel = true;
                    }
                }

                // focusView is never null here, because every branch that sets cancel either sets
                // it or finds it already set.
                if (cancel) {
                    // there was an error
                    // don't attempt login and set focus to field with error
                    focusView.requestFocus();
                } else {
                    owner.hideAllViews();

                    // kick off a background task to
                    // perform the user login attempt.
                    owner.task = new LoginTask(owner);
                    owner.task.execute((Void) null);
                }
            }
        }
    }

}
