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
	final TextView statusText;
	final Spinner sizeSpinner;
	final CheckBox optionBox;
	final Button firstButton;
	final Button secondButton;
	final Button thirdButton;

	CreateOnlineGameClickListener(GamesActivity activity, AutoCompleteTextView nameInput, ProgressBar progressBar, TextView statusText, Spinner sizeSpinner, CheckBox optionBox, Button firstButton, Button secondButton, Button thirdButton) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.progressBar = progressBar;
		this.statusText = statusText;
		this.sizeSpinner = sizeSpinner;
		this.optionBox = optionBox;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.thirdButton = thirdButton;
	}
	
	@Override
	public final void onClick(View v) {
		// Only an empty name is rejected. A name of spaces has length above zero and is sent.
		if(nameInput.getText().length() == 0) {
			nameInput.setError(activity.getString(R.string.error_field_required));
			nameInput.requestFocus();
		}
		else {
			// Every form control is hidden while the request runs, so the game cannot be submitted
			// twice.
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			nameInput.setVisibility(View.GONE);
			sizeSpinner.setVisibility(View.GONE);
			optionBox.setVisibility(View.GONE);
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
			thirdButton.setVisibility(View.GONE);
			CreateOnlineGameTask createGame = new CreateOnlineGameTask(activity);
			// All values are passed as strings. Spinner position 2 becomes "2" and a ticked box
			// becomes "true".
			createGame.execute(new String[]{nameInput.getText().toString(), sizeSpinner.getSelectedItemPosition() + "", optionBox.isChecked() + "", null});
			Tracker t = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
			t.setScreenName("GameList/NewGame/Online");
			t.send(new HitBuilders.EventBuilder().setCategory("New Games").setAction("Create Online Game").build());
		}
	}
}
