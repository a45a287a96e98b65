/*
 * Loads the current games and binds them to the activity's pull-to-refresh list. performTask
 * fetches into the games field. onSuccess publishes it as currentGameList, shows any errorMessage,
 * fills the list with a CurrentGameItemClickListener tied to this task and marks the tab loaded.
 * showError runs onSuccess too and then falls back to a single failure row.
 */
package net.taldarix.reversados;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.util.ArrayList;

import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;

public final class CurrentGamesTask extends ConnectionTask {
	final GamesActivity activity;
	/**
	 * The list fetched on the worker thread; the activity gets it on the UI thread, so a tap during
	 * a reload reads the list its rows were made from.
	 */
	ArrayList games;

	public CurrentGamesTask(GamesActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException {
		// Starts from an empty list, so with no serviceClient the task succeeds with nothing to
		// show. A null from getCurrentGames counts as failure.
		games = new ArrayList();
		if (activity.serviceClient != null) {
			// A ServerException here leaves games as the empty list set above.
			games = activity.serviceClient.getCurrentGames();
		}
		return games != null;
	}

	@Override
	protected final void onSuccess() {
		activity.currentGameList = games;
		// A non-empty errorMessage is shown as a short toast even on success.
		if (errorMessage.length() != 0) {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
		}
		// The listener gets this task so it can reach the activity and the list it reads taps
		// from.
		GamesActivity.fillGameList(activity, activity.currentGameList, activity.currentGamesListView, new CurrentGameItemClickListener(this));
		// Index 1 is the current-games tab, so TabSelectionHandler will not reload it.
		activity.loadedTabs[1] = true;
	}

	/**
	 * A retry starts a new task with the same args.
	 */
	@Override
	protected final void onRetry() {
		(new CurrentGamesTask(activity)).execute(args);
	}

	@Override
	protected final void showError() {
		// Binds whatever list exists and marks the tab loaded, then replaces the list with a
		// single failure row when it is null or empty (a failed call leaves the empty list).
		onSuccess();
		if (activity.currentGameList == null || activity.currentGameList.isEmpty()) {
			String[] items = new String[1];
			items[0] = activity.getString(R.string.failed_to_get_gamelist);
			ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.list_empty, items);
			activity.currentGamesListView.setAdapter(arrayAdapter);
		}
		// Ends the pull-to-refresh indicator in both cases.
		activity.currentGamesListView.onRefreshComplete();
	}
}
