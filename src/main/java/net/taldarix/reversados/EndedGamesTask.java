package net.taldarix.reversados;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.util.ArrayList;

import net.taldarix.reversados.helpers.ConnectionTask;

public final class EndedGamesTask extends ConnectionTask {
	final GamesActivity activity7;
	/**
	 * The list fetched on the worker thread; the activity gets it on the UI thread, so a tap during
	 * a reload reads the list its rows were made from.
	 */
	ArrayList games;

	public EndedGamesTask(GamesActivity activity) {
		super(activity);
		activity7 = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) {
		// Starts from an empty list, so with no serviceClient the task succeeds with nothing to
		// show. A null from getEndedGames counts as failure.
		games = new ArrayList();
		if (activity7.serviceClient !=  null) {
			 games = activity7.serviceClient.getEndedGames();
		}
		return games != null;
	}

	@Override
	protected final void onSuccess() {
		activity7.endedGameList = games;
		if (errorMessage.length() != 0) {
			Toast.makeText(activity7, errorMessage, 0).show();
		}
		GamesActivity.fillGameList(activity7, activity7.endedGameList, activity7.endedGamesListView, new EndedGameItemClickListener(this));
		// Index 2 is the ended-games tab, so TabSelectionHandler will not reload it.
		activity7.loadedTabs[2] = true;
	}

	@Override
	protected final void onRetry() {
		(new EndedGamesTask(activity7)).execute(args);
	}

	@Override
	protected final void showError() {
		// Binds whatever list exists and marks the tab loaded. Only a null list is replaced by the
		// failure row.
		onSuccess();
		if (activity7.endedGameList == null) {
			String[] items = new String[1];
			items[0] = activity7.getString(R.string.failed_to_get_gamelist);
			ArrayAdapter adapter = new ArrayAdapter(activity7, R.layout.list_empty, items);
			activity7.endedGamesListView.setAdapter(adapter);
		}
		// Ends the pull-to-refresh indicator started by EndedGamesRefreshListener.
		activity7.endedGamesListView.onRefreshComplete();
	}
}
