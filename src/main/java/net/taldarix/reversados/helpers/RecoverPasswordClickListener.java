package net.taldarix.reversados.helpers;

import android.view.View;

import com.exponentgames.reversados.R;

final class RecoverPasswordClickListener implements View.OnClickListener {
	final PasswordResetTask loginScreen;
	
	RecoverPasswordClickListener(PasswordResetTask loginScreen) {
		this.loginScreen = loginScreen;
	}
	
	@Override
	public final void onClick(View v) {
		// Switches the form to mode 2, where only the email field and the OK button, now labelled
		// for recovery, stay visible.
		loginScreen.owner.mode = 2;
		loginScreen.owner.usernameField.setVisibility(View.GONE);
		loginScreen.owner.emailField.setVisibility(View.VISIBLE);
		loginScreen.owner.passwordField.setVisibility(View.GONE);
		loginScreen.owner.lostPasswordButton.setVisibility(View.GONE);
		loginScreen.owner.okButton.setText(loginScreen.owner.context.getString(R.string.recover_password));
	}
}
