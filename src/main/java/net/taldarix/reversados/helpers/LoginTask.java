/*
 * Runs a login or registration call off the UI thread for a LoginDialog, then updates that dialog
 * with the result. The mode, credentials, connectivity object, widgets and listener are all read
 * from the controller. LoginDialog.taskFinished is told first on both completion and cancel. A
 * ServerException is turned into a false result plus a message that is shown as a toast.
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

final class LoginTask extends AsyncTask<Object, Void, Boolean> {
	final LoginDialog controller;
	/**
	 * Starts empty and is set only when the server throws; onPostExecute reads it on the UI thread
	 * once the background work has finished.
	 */
	String errorMessage = "";

	LoginTask(LoginDialog controller) {
		this.controller = controller;
	}

	private Boolean attemptLogin() {
		try {
			// Any mode other than register logs in
			if(controller.mode == LoginDialog.MODE_REGISTER) {
				// All three fields are trimmed before sending, so leading or trailing spaces are
				// never part of the credentials.
				return controller.connectivity.register(controller.username.trim(), controller.email.trim(), controller.password.trim());
			}
			else {
				return controller.connectivity.login(controller.username.trim(), controller.password.trim());
			}
		} catch (ServerException e) {
			errorMessage = e.getMessage();
		}

		// A caught ServerException falls through to this line, so failures are reported as false
		// and never rethrown.
		return false;
	}

	@Override
	protected final Boolean doInBackground(Object... args) {
		return attemptLogin();
	}

	@Override
	protected final void onCancelled() {
		// Cancelling closes the whole dialog instead of restoring the form.
		LoginDialog.taskFinished(controller);
		controller.dialog.dismiss();
	}

	@Override
	protected final void onPostExecute(final Boolean success) {
		// The dialog is told the task is over before any result handling, so this happens on
		// success and failure alike.
		LoginDialog.taskFinished(controller);
		controller.progressBar.setVisibility(View.GONE);

		if (success) {
			// The listener receives 1 on success; the showing flag is cleared only when there is a
			// listener to notify.
			if(controller.listener != null) {
				controller.showing = false;
				controller.listener.onResult(1);
			}

			controller.dialog.dismiss();

			// Only the login and register modes log an analytics event; other modes are dismissed
			// without one.
			if(controller.mode == LoginDialog.MODE_LOGIN) {
				Tracker t = ((AnalyticsApp)controller.context.getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
				t.setScreenName("Login dialog");
				t.send(new HitBuilders.EventBuilder().setCategory("Login").setAction("Login").setLabel("Acme Online Accounts").build());
			}
			else if(controller.mode == LoginDialog.MODE_REGISTER) {
				Tracker t = ((AnalyticsApp)controller.context.getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
				t.setScreenName("Login dialog");
				t.send(new HitBuilders.EventBuilder().setCategory("Login").setAction("Register").setLabel("Acme Online Accounts").build());
			}
		}
		else {
			// Failure restores the fields for login and register only. Other modes leave the form
			// hidden.
			if(controller.mode == LoginDialog.MODE_LOGIN) {
				controller.usernameField.setVisibility(View.VISIBLE);
				controller.passwordField.setVisibility(View.VISIBLE);
				controller.lostPasswordButton.setVisibility(View.VISIBLE);
				controller.okButton.setVisibility(View.VISIBLE);
				controller.passwordField.setError(controller.context.getString(R.string.error_incorrect_password));
				controller.passwordField.requestFocus();
			}
			else if(controller.mode == LoginDialog.MODE_REGISTER) {
				controller.usernameField.setVisibility(View.VISIBLE);
				controller.emailField.setVisibility(View.VISIBLE);
				controller.passwordField.setVisibility(View.VISIBLE);
				controller.password2Field.setVisibility(View.VISIBLE);
				controller.okButton.setVisibility(View.VISIBLE);
			}

			// A plain false from login or register leaves errorMessage empty, so only server
			// exceptions produce a toast.
			if(errorMessage.length() > 0) {
				Toast.makeText(controller.context, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
