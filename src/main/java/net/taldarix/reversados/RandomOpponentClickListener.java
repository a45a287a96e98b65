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
	final TextView statusText;
	final AutoCompleteTextView nameInput;
	final Spinner sizeSpinner;
	final CheckBox optionBox;
	final Button firstButton;
	final Button secondButton;
	final Button thirdButton;

	RandomOpponentClickListener(GamesActivity activity, ProgressBar progressBar, TextView statusText, AutoCompleteTextView nameInput, Spinner sizeSpinner, CheckBox optionBox, Button firstButton, Button secondButton, Button thirdButton) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.statusText = statusText;
		this.nameInput = nameInput;
		this.sizeSpinner = sizeSpinner;
		this.optionBox = optionBox;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
	}
	
	@Override
	public final void onClick(View v) {
		// Unlike creating a named game, there is no name check. The same controls are hidden
		// before the request starts.
		progressBar.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.GONE);
		nameInput.setVisibility(View.GONE);
		sizeSpinner.setVisibility(View.GONE);
		optionBox.setVisibility(View.GONE);
		firstButton.setVisibility(View.GONE);
		secondButton.setVisibility(View.GONE);
		thirdButton.setVisibility(View.GONE);
		RandomOpponentTask requestOpponent = new RandomOpponentTask(activity);
		// (Void[]) null passes a null parameter array, not an array holding one null.
		requestOpponent.execute((Void[]) null);
		Tracker t = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
		// Uses the same screen name as creating an online game. Only the event action tells the
		// two apart.
		t.setScreenName("GameList/NewGame/Online");
		t.send(new HitBuilders.EventBuilder().setCategory("New Games").setAction("Request Random Opponent").build());
	}
}
