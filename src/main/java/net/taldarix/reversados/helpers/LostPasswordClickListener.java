/*
 * Switches the sign-in form to password recovery: mode becomes MODE_RECOVER_PASSWORD, the email
 * field is shown, username and password are hidden and OK is relabelled. The next OK tap then
 * makes LoginClickListener start a PasswordResetTask. The dialog is reached through the owner of
 * the SignInLinkListener that attached this listener.
 */
package net.taldarix.reversados.helpers;

import android.view.View;

import com.exponentgames.reversados.R;

final class LostPasswordClickListener implements View.OnClickListener {

    final SignInLinkListener owner;

    LostPasswordClickListener(final SignInLinkListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.owner.mode = LoginDialog.MODE_RECOVER_PASSWORD;
        owner.owner.usernameField.setVisibility(View.GONE);
        owner.owner.emailField.setVisibility(View.VISIBLE);
        owner.owner.passwordField.setVisibility(View.GONE);
        owner.owner.lostPasswordButton.setVisibility(View.GONE);

        owner.owner.okButton.setText(owner.owner.context.getString(R.string.recover_password));
    }

}
