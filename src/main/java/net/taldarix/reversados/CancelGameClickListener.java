/*
 * Handles a tap on the cancel prompt for the player's own created game. It hides the prompt and
 * shows a progress bar, starts an AnswerGameTask for the game id fixed at construction, and logs
 * an analytics event.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Cancels the player's own created game; the id goes to AnswerGameTask as a decimal string.
 */
final class CancelGameClickListener implements View.OnClickListener {
	final GamesActivity activity;
	final TextView messageView;
	final Button yesButton;
	final Button noButton;
	final ProgressBar progressBar;
	final long gameId;

	CancelGameClickListener(GamesActivity activity, TextView messageView, Button yesButton, Button noButton, ProgressBar progressBar, long gameId) {
		this.activity = activity;
		this.messageView = messageView;
		this.yesButton = yesButton;
		this.noButton = noButton;
		this.progressBar = progressBar;
		this.gameId = gameId;
	}
	
	@Override
	public final void onClick(View v) {
		// The message and both buttons are hidden before the task starts, so neither button can be
		// tapped again while the request runs.
		messageView.setVisibility(View.GONE);
		yesButton.setVisibility(View.GONE);
		noButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		AnswerGameTask cancelgame = new AnswerGameTask(activity);
		// Arguments are positional: the id, the literal "0", then null; for example, id 42 is sent
		// as "42".
		cancelgame.execute(new String[]{gameId + "", "0", null});
		// The event is sent as soon as the task is started, whatever the server later answers.
		Tracker t = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("GameList/CancelGame");
		t.send(new HitBuilders.EventBuilder().setCategory("New Games").setAction("Cancel Created Game").build());
	}
}
