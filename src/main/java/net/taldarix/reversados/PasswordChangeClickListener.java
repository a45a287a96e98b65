/*
 * Validates a new password and its confirmation from two text fields and, when both pass, starts a
 * PasswordChangeTask with the password. The checks run in a fixed order and stop at the first
 * failure, which marks that field with an error and focuses it. If both entries are valid but
 * differ, only a toast is shown and the form stays in place.
 */
package net.taldarix.reversados;

import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.exponentgames.reversados.R;

final class PasswordChangeClickListener implements View.OnClickListener {
    final TextView passwordField2;
    final TextView passwordField;
    final Preference preference;
    final ProgressBar progressBar;
    final Button submitButton;

    PasswordChangeClickListener(TextView passwordField, TextView passwordField2, Preference preference, ProgressBar progressbar, Button button)
    {
        this.passwordField = passwordField;
        this.passwordField2 = passwordField2;
        this.preference = preference;
        progressBar = progressbar;
        submitButton = button;
    }

    @Override
    public final void onClick(View view)
    {
        String password = passwordField.getText().toString();
        String confirmation = passwordField2.getText().toString();
        if (TextUtils.isEmpty(password))
        {
            passwordField.setError(preference.getContext().getString(R.string.error_field_required));
            passwordField.requestFocus();
            return;
        }
        // Six characters is the minimum: "abc12" fails here with the invalid-password error, while
        // "abc123" goes on to the confirmation checks.
        if (password.length() < 6)
        {
            passwordField.setError(preference.getContext().getString(R.string.error_invalid_password));
            passwordField.requestFocus();
            return;
        }
        // The confirmation is checked only after the password itself has passed, so at most one
        // field shows an error per tap.
        if (TextUtils.isEmpty(confirmation))
        {
            passwordField2.setError(preference.getContext().getString(R.string.error_field_required));
            passwordField2.requestFocus();
            return;
        }
        if (confirmation.length() < 6)
        {
            passwordField2.setError(preference.getContext().getString(R.string.error_invalid_password));
            passwordField2.requestFocus();
            return;
        }
        // The match is exact and case-sensitive, through String.equals.
        if (password.equals(confirmation))
        {
            // Inputs and button are hidden and the spinner is shown, so
            // the form cannot be sent twice. Only as[0] is read by the task.
            passwordField.setVisibility(View.GONE);
            passwordField2.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            String as[] = new String[2];
            as[0] = password;
            as[1] = null;
            new PasswordChangeTask().execute(as);
            return;
        } else
        {
            // The toast uses the preference's context but takes its text from
            // SettingsActivity.dialogContext.
            Toast.makeText(preference.getContext(), SettingsActivity.dialogContext.getString(R.string.password_not_match), Toast.LENGTH_LONG).show();
            return;
        }
    }
}
