package net.taldarix.reversados.helpers;

import android.view.View;

import com.exponentgames.reversados.R;

final class RecoverPasswordClickListener implements View.OnClickListener {
	final PasswordResetTask task;
	
	RecoverPasswordClickListener(PasswordResetTask task) {
		this.task = task;
	}
	
	@Override
	public final void onClick(View v) {
		// Switches the form to password recovery, where only the email field and the OK button, now labelled
		// for recovery, stay visible.
		task.owner.mode = LoginDialog.MODE_RECOVER_PASSWORD;
		task.owner.usernameField.setVisibility(View.GONE);
		task.owner.emailField.setVisibility(View.VISIBLE);
		task.owner.passwordField.setVisibility(View.GONE);
		task.owner.lostPasswordButton.setVisibility(View.GONE);
		task.owner.okButton.setText(task.owner.context.getString(R.string.recover_password));
	}
}
