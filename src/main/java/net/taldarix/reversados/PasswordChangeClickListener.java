package net.taldarix.reversados;

import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.exponentgames.reversados.R;

final class PasswordChangeClickListener implements android.view.View.OnClickListener {
    final TextView passwordField2;
    final TextView passwordField;
    final Preference preference;
    final ProgressBar progressBar;
    final Button submitButton;

    /**
     * The views are captured at construction and read again on every click, so they must stay the
     * ones shown in the dialog.
     */
    PasswordChangeClickListener(TextView textview, TextView textview1, Preference preference1, ProgressBar progressbar, Button button)
    {
        passwordField = textview;
        passwordField2 = textview1;
        preference = preference1;
        progressBar = progressbar;
        submitButton = button;
    }

    @Override
    public final void onClick(View view)
    {
        // Checks run in a fixed order and stop at the first failure: first field empty, first
        // field under 6 characters, then the same two checks on the second field, and only then
        // equality. A 5-character entry such as "abc12" fails the length check.
        String s = passwordField.getText().toString();
        String s1 = passwordField2.getText().toString();
        if (TextUtils.isEmpty(s))
        {
            passwordField.setError(preference.getContext().getString(R.string.error_field_required));
            passwordField.requestFocus();
            return;
        }
        if (s.length() < 6)
        {
            passwordField.setError(preference.getContext().getString(R.string.error_invalid_password));
            passwordField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(s1))
        {
            passwordField2.setError(preference.getContext().getString(R.string.error_field_required));
            passwordField2.requestFocus();
            return;
        }
        if (s1.length() < 6)
        {
            passwordField2.setError(preference.getContext().getString(R.string.error_invalid_password));
            passwordField2.requestFocus();
            return;
        }
        if (s.equals(s1))
        {
            // Inputs and button are hidden (8 is GONE) and the spinner is shown (0 is VISIBLE), so
            // the form cannot be sent twice. Only as[0] is read by the task.
            passwordField.setVisibility(8);
            passwordField2.setVisibility(8);
            progressBar.setVisibility(0);
            submitButton.setVisibility(8);
            String as[] = new String[2];
            as[0] = s;
            as[1] = null;
            new PasswordChangeTask().execute(as);
            return;
        } else
        {
            Toast.makeText(preference.getContext(), SettingsActivity.dialogContext.getString(R.string.password_not_match), 1).show();
            return;
        }
    }
}
