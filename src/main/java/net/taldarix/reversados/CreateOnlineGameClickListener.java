/*
 * Handles the button that creates an online game against a named opponent. An empty name is
 * rejected in place. Otherwise the form is swapped for a progress bar, a CreateOnlineGameTask is
 * started with the form's values as strings, and an analytics event is logged. All widgets are
 * held from construction, so they must belong to the form currently shown.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class CreateOnlineGameClickListener implements View.OnClickListener {
	final GamesActivity activity;
	final AutoCompleteTextView nameInput;
	final ProgressBar progressBar;
	final TextView userLabel;
	final Spinner colorSpinner;
	final CheckBox proBox;
	final Button cancelButton;
	final Button acceptButton;
	final Button randomButton;

	CreateOnlineGameClickListener(GamesActivity activity, AutoCompleteTextView nameInput, ProgressBar progressBar, TextView userLabel, Spinner colorSpinner, CheckBox proBox, Button cancelButton, Button acceptButton, Button randomButton) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.progressBar = progressBar;
		this.userLabel = userLabel;
		this.colorSpinner = colorSpinner;
		this.proBox = proBox;
		this.cancelButton = cancelButton;
		this.acceptButton = acceptButton;
		this.randomButton = randomButton;
	}
	
	@Override
	public final void onClick(View v) {
		// An empty name only shows the required-field error and moves focus to the field; no task
		// starts and no event is logged.
		if(nameInput.getText().length() == 0) {
			nameInput.setError(activity.getString(R.string.error_field_required));
			nameInput.requestFocus();
		}
		else {
			// Every form control is hidden so that no second create or random request can be made
			// while this one is running.
			progressBar.setVisibility(View.VISIBLE);
			userLabel.setVisibility(View.GONE);
			nameInput.setVisibility(View.GONE);
			colorSpinner.setVisibility(View.GONE);
			proBox.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			acceptButton.setVisibility(View.GONE);
			randomButton.setVisibility(View.GONE);
			CreateOnlineGameTask createGame = new CreateOnlineGameTask(activity);
			// The values are passed as strings in this order: name, spinner position (position 1
			// becomes "1"), the pro box as "true" or "false", then null.
			createGame.execute(new String[]{nameInput.getText().toString(), colorSpinner.getSelectedItemPosition() + "", proBox.isChecked() + "", null});
			Tracker t = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
			t.setScreenName("GameList/NewGame/Online");
			t.send(new HitBuilders.EventBuilder().setCategory("New Games").setAction("Create Online Game").build());
		}
	}
}
