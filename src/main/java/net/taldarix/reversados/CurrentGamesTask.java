package net.taldarix.reversados;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.util.ArrayList;

import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;

public final class CurrentGamesTask extends ConnectionTask {
	final GamesActivity activity6;
	/**
	 * The list fetched on the worker thread; the activity gets it on the UI thread, so a tap during
	 * a reload reads the list its rows were made from.
	 */
	ArrayList games;

	public CurrentGamesTask(GamesActivity activity) {
		super(activity);
		activity6 = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException {
		// Starts from an empty list, so with no serviceClient the task succeeds with nothing to
		// show. A null from getCurrentGames counts as failure.
		games = new ArrayList();
		if (activity6.serviceClient != null) {
			games = activity6.serviceClient.getCurrentGames();
		}
		return games != null;
	}

	@Override
	protected final void onSuccess() {
		activity6.currentGameList = games;
		// A non-empty errorMessage is shown as a short toast (duration 0) even on success.
		if (errorMessage.length() != 0) {
			Toast.makeText(activity6, errorMessage, 0).show();
		}
		GamesActivity.fillGameList(activity6, activity6.currentGameList, activity6.currentGamesListView, new CurrentGameItemClickListener(this));
		// Index 1 is the current-games tab, so TabSelectionHandler will not reload it.
		activity6.loadedTabs[1] = true;
	}

	@Override
	protected final void onRetry() {
		(new CurrentGamesTask(activity6)).execute(args);
	}

	@Override
	protected final void showError() {
		// Binds whatever list exists and marks the tab loaded, then replaces the list with a
		// single failure row when it is null or empty (a failed call leaves the empty list).
		onSuccess();
		if (activity6.currentGameList == null || activity6.currentGameList.isEmpty()) {
			String[] items = new String[1];
			items[0] = activity6.getString(R.string.failed_to_get_gamelist);
			ArrayAdapter arrayAdapter = new ArrayAdapter(activity6, R.layout.list_empty, items);
			activity6.currentGamesListView.setAdapter(arrayAdapter);
		}
		// Ends the pull-to-refresh indicator in both cases.
		activity6.currentGamesListView.onRefreshComplete();
	}
}
