/*
 * Handles a tap on the accept button of a game invitation. It swaps both answer buttons for a
 * progress spinner, starts an AnswerGameTask with the accept code for the stored game id, and logs
 * an analytics event. The buttons, spinner and id are fixed when the listener is built, so each
 * invitation row needs its own instance.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class AcceptInvitationClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Button acceptButton;
    final long gameId;
    final Button rejectButton;
    final ProgressBar progressBar;

    AcceptInvitationClickListener(GamesActivity activity, Button acceptButton, Button rejectButton, ProgressBar progressBar, long gameId)
    {
        this.activity = activity;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.progressBar = progressBar;
        this.gameId = gameId;
    }

    @Override
    public final void onClick(View view)
    {
        // Both buttons are hidden before the task starts, so the invitation cannot be answered a
        // second time while the request runs.
        acceptButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // AnswerGameTask receives the game id as a decimal string, "1" for accept, and null as the
        // third argument.
        String args[] = new String[3];
        args[0] = (new StringBuilder()).append(gameId).toString();
        args[1] = "1";
        args[2] = null;
        new AnswerGameTask(activity).execute(args);
        Tracker tracker = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("GameList/AcceptGame");
        tracker.send((new HitBuilders.EventBuilder()).setCategory("New Games").setAction("Accept Invitation").build());
    }
}
