package net.taldarix.reversados;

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

	String userName;
	final GamesActivity activity4;

	public RandomOpponentTask(GamesActivity activity) {
		super(activity);
		activity4 = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
		boolean ok = false;
		if (activity4.serviceClient != null) {
			userName = activity4.serviceClient.getRandomUser();
			// A null name from the server counts as failure, so onSuccess always has a name to
			// show.
			if (userName != null) {
				ok = true;
			}
		}
		return ok;
	}

	@Override
	protected final void onSuccess() {
		// All views come from activeDialog, so that dialog must still be showing the
		// random-opponent layout.
		ProgressBar progressBar = (ProgressBar) activity4.activeDialog.findViewById(R.id.progressBar);
		TextView textView = (TextView) activity4.activeDialog.findViewById(R.id.txtUserlabel);
		TextView randomUser = (TextView) activity4.activeDialog.findViewById(R.id.username);
		Spinner spinner = (Spinner) activity4.activeDialog.findViewById(R.id.color);
		CheckBox chkPro = (CheckBox) activity4.activeDialog.findViewById(R.id.chkPro);
		Button btnCancel = (Button) activity4.activeDialog.findViewById(R.id.btnCancel);
		Button btnAccept = (Button) activity4.activeDialog.findViewById(R.id.btnAccept);
		Button btnRandom = (Button) activity4.activeDialog.findViewById(R.id.btnRandom);
		// The name is announced for accessibility before it is set as the text.
		AccessibilityAnnouncer.announce(randomUser, userName);
		randomUser.setText(userName);
		// Visibility 8 is GONE and 0 is VISIBLE. The progress bar is hidden and the dialog's
		// fields and buttons are revealed once a name has arrived.
		progressBar.setVisibility(8);
		textView.setVisibility(0);
		randomUser.setVisibility(0);
		spinner.setVisibility(0);
		chkPro.setVisibility(0);
		btnCancel.setVisibility(0);
		btnAccept.setVisibility(0);
		btnRandom.setVisibility(0);
	}

	@Override
	protected final void onRetry() {
		(new RandomOpponentTask(activity4)).execute(args);
	}
}
