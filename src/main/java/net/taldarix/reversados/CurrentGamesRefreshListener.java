/*
 * Pull-to-refresh listener that reloads the current games by starting a new CurrentGamesTask with
 * a single null argument, which performTask does not read.
 */
package net.taldarix.reversados;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CurrentGamesRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final GamesActivity activity;

	CurrentGamesRefreshListener(GamesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		// Each pull replaces activity.currentGamesTask, so the field always points at the newest
		// load.
		activity.currentGamesTask = new CurrentGamesTask(activity);
		activity.currentGamesTask.execute((Void) null);
	}
}
