/*
 * Pull-to-refresh handler for the new-games list: each pull builds and runs a new NewGamesTask for
 * the activity.
 */
package net.taldarix.reversados;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class NewGamesRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final GamesActivity activity;

    NewGamesRefreshListener(GamesActivity gamesactivity)
    {
        activity = gamesactivity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase pulltorefreshbase)
    {
        // A new task is created on each refresh because an AsyncTask runs only once. The activity
        // keeps a reference to it.
        activity.newGamesTask = new NewGamesTask(activity);
        // One null element fills the varargs; performTask never reads its params.
        activity.newGamesTask.execute(new Void[]{null});
    }
}
