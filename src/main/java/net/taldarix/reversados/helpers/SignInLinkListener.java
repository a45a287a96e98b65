/*
 * Switches the dialog to sign-in: mode becomes MODE_LOGIN and the logo and mode buttons are
 * hidden. The username and password fields, the lost-password link and the relabelled OK button
 * are shown.
 */
package net.taldarix.reversados.helpers;

import android.view.View;
import android.widget.ImageView;

import com.exponentgames.reversados.R;

final class SignInLinkListener implements View.OnClickListener {

    final LoginDialog owner;
    final ImageView logo;

    SignInLinkListener(final LoginDialog owner, final ImageView logo) {
        this.owner = owner;
        this.logo = logo;
    }

    @Override
    public final void onClick(final View v) {
        owner.mode = LoginDialog.MODE_LOGIN;
        logo.setVisibility(View.GONE);
        owner.registerButton.setVisibility(View.GONE);
        owner.loginButton.setVisibility(View.GONE);
        owner.usernameField.setVisibility(View.VISIBLE);
        owner.passwordField.setVisibility(View.VISIBLE);
        owner.lostPasswordButton.setVisibility(View.VISIBLE);
        // A new LostPasswordClickListener is attached on each tap so the switch to recovery can
        // reach this listener's owner dialog.
        owner.lostPasswordButton.setOnClickListener(new LostPasswordClickListener(this));

        owner.okButton.setText(owner.context.getString(R.string.action_sign_in));
        owner.okButton.setVisibility(View.VISIBLE);
    }

}
