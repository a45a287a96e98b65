/*
 * Handles the request for a random online opponent. It hides the whole new-game form behind a
 * progress bar, starts a RandomOpponentTask with no arguments, and logs an analytics event under
 * the same screen name as creating an online game.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class RandomOpponentClickListener implements View.OnClickListener {
	final GamesActivity activity;
	final ProgressBar progressBar;
	final TextView userLabel;
	final AutoCompleteTextView nameInput;
	final Spinner colorSpinner;
	final CheckBox proBox;
	final Button cancelButton;
	final Button acceptButton;
	final Button randomButton;

	RandomOpponentClickListener(GamesActivity activity, ProgressBar progressBar, TextView userLabel, AutoCompleteTextView nameInput, Spinner colorSpinner, CheckBox proBox, Button cancelButton, Button acceptButton, Button randomButton) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.userLabel = userLabel;
		this.nameInput = nameInput;
		this.colorSpinner = colorSpinner;
		this.proBox = proBox;
		this.cancelButton = cancelButton;
		this.acceptButton = acceptButton;
		this.randomButton = randomButton;
	}
	
	@Override
	public final void onClick(View v) {
		// Unlike the named-game path, no input is checked, because a random match needs no name,
		// colour or mode from the form.
		progressBar.setVisibility(View.VISIBLE);
		userLabel.setVisibility(View.GONE);
		nameInput.setVisibility(View.GONE);
		colorSpinner.setVisibility(View.GONE);
		proBox.setVisibility(View.GONE);
		// The cancel, accept and random buttons are all hidden, so no other request can be sent
		// from this form until it is shown again.
		cancelButton.setVisibility(View.GONE);
		acceptButton.setVisibility(View.GONE);
		randomButton.setVisibility(View.GONE);
		// The task receives a null argument array, so it works only from the activity it was
		// given.
		new RandomOpponentTask(activity).execute((Void[]) null);
		Tracker t = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
		// The screen name matches the one used when creating a named online game, and only the
		// action string tells the two events apart.
		t.setScreenName("GameList/NewGame/Online");
		t.send(new HitBuilders.EventBuilder().setCategory("New Games").setAction("Request Random Opponent").build());
	}
}
