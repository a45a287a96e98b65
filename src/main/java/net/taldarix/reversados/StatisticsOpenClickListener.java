/*
 * Opens StatisticsActivity for the username fixed when the listener was built, passing it as the
 * "username" intent extra.
 */
package net.taldarix.reversados;

import android.content.Intent;
import android.view.View;

final class StatisticsOpenClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final String username;

    StatisticsOpenClickListener(GamesActivity gamesactivity, String username)
    {
        activity = gamesactivity;
        this.username = username;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, StatisticsActivity.class);
        intent.putExtra("username", username);
        activity.startActivity(intent);
    }
}
