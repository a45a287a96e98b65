/*
 * Pull-to-refresh listener that reloads the ended games with a new EndedGamesTask stored on the
 * activity.
 */
package net.taldarix.reversados;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class EndedGamesRefreshListener
    implements PullToRefreshBase.OnRefreshListener {
    final GamesActivity activity;

    EndedGamesRefreshListener(GamesActivity activity) {
        this.activity = activity;
    }

	@Override
    public final void onRefresh(PullToRefreshBase pulltorefreshbase) {
        // Each pull replaces the activity's endedGamesTask with a fresh task, because a task
        // instance can be executed only once.
        this.activity.endedGamesTask = new EndedGamesTask(this.activity);
        // The array holding one null is the task's single Void argument.
        this.activity.endedGamesTask.execute(new Void[] {
            null
        });
    }
}
