package net.taldarix.reversados;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshGamesListener implements PullToRefreshBase.OnRefreshListener {
	final GamesActivity activity;

	RefreshGamesListener(GamesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		// Each pull replaces activity.currentGamesTask, so the field always points at the newest
		// load.
		activity.currentGamesTask = new LoadGamesTask(activity);
		activity.currentGamesTask.execute((Void) null);
	}
}
