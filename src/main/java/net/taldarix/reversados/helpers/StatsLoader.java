/*
 * Fetches a player's five stat counters in the background through the panel's StatsClient and
 * passes them to StatsPanel.showStats. A failed forced reload uses ConnectionTask's error
 * handling. Otherwise the panel shows whatever the array holds, hides its content and requires a
 * login, showing the error view if that fails.
 */
package net.taldarix.reversados.helpers;

import android.app.Activity;
import android.view.View;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

/**
 * Loads and displays a player's statistics.
 */
public final class StatsLoader extends ConnectionTask {

	/**
	 * Zeroed at creation; showStats reads index 0 as wins, 1 losses, 2 draws, 3 streak and 4 rank.
	 */
	int[] values = new int[5];
	boolean forceReload;
	final StatsPanel panel;
	
	public StatsLoader(StatsPanel panel, Activity parent) {
		super(parent);
		this.panel = panel;
	}

	@Override
	protected final Boolean performTask(Object[] arg)
			throws ServerException, ConnectionException {

		forceReload = ((Boolean[]) arg)[0];
		boolean result = false;
		
		if (panel.connection != null) {
			// A null username becomes empty, which StatsPanel treats as having no named player: no
			// rank text and a four-slice pie.
			if (panel.username == null)
				panel.username = "";
			if (panel.connection.queryStats(panel.username, values, panel.includeAll) >= 0)
				result = true;
		}

		return result;
	}
	
	@Override
	protected final void onSuccess() {
		panel.showStats(values);
	}
	
	@Override
    protected final void onRetry() {
        new StatsLoader(panel, activity).execute(args);
    }
	
	@Override
	protected final void showError() {
		// forceReload is true only for StatsPanel.refresh, so only a failed refresh raises the
		// generic error.
		if (forceReload) {
			super.showError();
		} else {
			// Shows the counters anyway (zeros unless the query filled some) before hiding the
			// content view.
			panel.showStats(values);
			
			if (panel.contentView != null)
				panel.contentView.setVisibility(View.INVISIBLE);
			
			try {
				panel.connection.getConnection().requireLogin();
			} catch (ConnectionException e) {
				if (panel.errorView != null)
					panel.errorView.setVisibility(View.VISIBLE);
			}
		}
	}
}
