package net.taldarix.reversados;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class AcceptInvitationClickListener implements android.view.View.OnClickListener {
    final GamesActivity activity;
    final Button acceptButton;
    final long gameId;
    final Button rejectButton;
    final ProgressBar progressBar;

    AcceptInvitationClickListener(GamesActivity gamesactivity, Button button, Button button1, ProgressBar progressbar, long l)
    {
        activity = gamesactivity;
        acceptButton = button;
        rejectButton = button1;
        progressBar = progressbar;
        gameId = l;
    }

    @Override
    public final void onClick(View view)
    {
        // Both buttons are hidden and the spinner is shown so the invitation cannot be answered
        // twice.
        acceptButton.setVisibility(8);
        rejectButton.setVisibility(8);
        progressBar.setVisibility(0);
        // AnswerGameTask receives the game id as a decimal string, "1" for accept, and null as the
        // third argument.
        String as[] = new String[3];
        as[0] = (new StringBuilder()).append(gameId).toString();
        as[1] = "1";
        as[2] = null;
        new AnswerGameTask(activity).execute(as);
        Tracker tracker = ((AnalyticsApp)activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("GameList/AcceptGame");
        tracker.send((new HitBuilders.EventBuilder()).setCategory("New Games").setAction("Accept Invitation").build());
    }
}
