/*
 * Switches the dialog to registration: mode becomes MODE_REGISTER, the logo and the two mode
 * buttons are hidden, and the username, email and both password fields are shown. The OK button is
 * relabelled and made visible, so the next tap runs LoginClickListener's register checks,
 * including the repeated password and the email.
 */
package net.taldarix.reversados.helpers;

import android.view.View;
import android.widget.ImageView;

import com.exponentgames.reversados.R;

final class RegisterClickListener implements View.OnClickListener {

    final LoginDialog owner;
    final ImageView logo;

    RegisterClickListener(final LoginDialog owner, final ImageView logo) {
        this.owner = owner;
        this.logo = logo;
    }

    @Override
    public final void onClick(final View v) {
        owner.mode = LoginDialog.MODE_REGISTER;
        logo.setVisibility(View.GONE);
        owner.registerButton.setVisibility(View.GONE);
        owner.loginButton.setVisibility(View.GONE);
        owner.usernameField.setVisibility(View.VISIBLE);
        owner.emailField.setVisibility(View.VISIBLE);
        owner.passwordField.setVisibility(View.VISIBLE);
        owner.password2Field.setVisibility(View.VISIBLE);
        owner.okButton.setText(owner.context.getString(R.string.action_register));
        owner.okButton.setVisibility(View.VISIBLE);
    }

}
