/*
 * Handles a tap on the reject button of a game invitation. Both answer buttons give way to a
 * progress spinner, an AnswerGameTask is started with the reject code for the stored game id, and
 * an analytics event is sent.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class RejectInvitationClickListener implements View.OnClickListener {
   final GamesActivity activity;
   final Button acceptButton;
   final long gameId;
   final Button rejectButton;
   final ProgressBar progressBar;

   RejectInvitationClickListener(GamesActivity gamesactivity, Button acceptButton, Button rejectButton, ProgressBar progressbar, long gameId)
    {
        activity = gamesactivity;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        progressBar = progressbar;
        this.gameId = gameId;
    }

    @Override
    public final void onClick(View view)
    {
        acceptButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The task gets the game id as a decimal string, "0" for reject, and null as the third
        // argument. For game id 42 the array is {"42", "0", null}.
        String as[] = new String[3];
        as[0] = (new StringBuilder()).append(gameId).toString();
        as[1] = "0";
        as[2] = null;
        new AnswerGameTask(activity).execute(as);
        Tracker tracker = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("GameList/AcceptGame");
        tracker.send((new HitBuilders.EventBuilder()).setCategory("New Games").setAction("Reject Invitation").build());
    }
}
