/*
 * Asks serviceClient for a random opponent name on a worker thread. Success requires a non-null
 * name. onSuccess then writes the name into the active new-game dialog, announces it for
 * accessibility and replaces the progress bar with the dialog's fields and buttons. A retry runs a
 * new task with the same args.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.AccessibilityAnnouncer;
import net.taldarix.reversados.helpers.ConnectionTask;

/**
 * Get a random opponent for a game
 */
public final class RandomOpponentTask extends ConnectionTask {

	/**
	 * Stays null when serviceClient is null, and in that case performTask returns false.
	 */
	String userName;
	final GamesActivity activity;

	public RandomOpponentTask(GamesActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
		boolean ok = false;
		if (activity.serviceClient != null) {
			userName = activity.serviceClient.getRandomUser();
			if (userName != null) {
				ok = true;
			}
		}
		return ok;
	}

	@Override
	protected final void onSuccess() {
		// Every view is looked up in activity.activeDialog, so that dialog must be the one holding
		// these ids when onSuccess runs.
		ProgressBar progressBar = (ProgressBar) activity.activeDialog.findViewById(R.id.progressBar);
		TextView textView = (TextView) activity.activeDialog.findViewById(R.id.txtUserlabel);
		TextView randomUser = (TextView) activity.activeDialog.findViewById(R.id.username);
		Spinner spinner = (Spinner) activity.activeDialog.findViewById(R.id.color);
		CheckBox chkPro = (CheckBox) activity.activeDialog.findViewById(R.id.chkPro);
		Button btnCancel = (Button) activity.activeDialog.findViewById(R.id.btnCancel);
		Button btnAccept = (Button) activity.activeDialog.findViewById(R.id.btnAccept);
		Button btnRandom = (Button) activity.activeDialog.findViewById(R.id.btnRandom);
		// The name is announced to accessibility services before the field shows it.
		AccessibilityAnnouncer.announce(randomUser, userName);
		randomUser.setText(userName);
		// The progress bar is hidden and the dialog's
		// fields and buttons are revealed once a name has arrived.
		progressBar.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		randomUser.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.VISIBLE);
		chkPro.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.VISIBLE);
		btnAccept.setVisibility(View.VISIBLE);
		btnRandom.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onRetry() {
		(new RandomOpponentTask(activity)).execute(args);
	}
}
