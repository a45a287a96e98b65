package net.taldarix.reversados;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.util.ArrayList;

import net.taldarix.reversados.helpers.ConnectionTask;

public final class EndedGamesTask extends ConnectionTask {
	final GamesActivity activity;
	/**
	 * The list fetched on the worker thread; the activity gets it on the UI thread, so a tap during
	 * a reload reads the list its rows were made from.
	 */
	ArrayList games;

	public EndedGamesTask(GamesActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) {
		// Starts from an empty list, so with no serviceClient the task succeeds with nothing to
		// show. A null from getEndedGames counts as failure.
		games = new ArrayList();
		if (activity.serviceClient !=  null) {
			 games = activity.serviceClient.getEndedGames();
		}
		return games != null;
	}

	@Override
	protected final void onSuccess() {
		activity.endedGameList = games;
		if (errorMessage.length() != 0) {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
		}
		GamesActivity.fillGameList(activity, activity.endedGameList, activity.endedGamesListView, new EndedGameItemClickListener(this));
		// Index 2 is the ended-games tab, so TabSelectionHandler will not reload it.
		activity.loadedTabs[2] = true;
	}

	@Override
	protected final void onRetry() {
		(new EndedGamesTask(activity)).execute(args);
	}

	@Override
	protected final void showError() {
		// Binds whatever list exists and marks the tab loaded. Only a null list is replaced by the
		// failure row.
		onSuccess();
		if (activity.endedGameList == null) {
			String[] items = new String[1];
			items[0] = activity.getString(R.string.failed_to_get_gamelist);
			ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.list_empty, items);
			activity.endedGamesListView.setAdapter(adapter);
		}
		// Ends the pull-to-refresh indicator started by EndedGamesRefreshListener.
		activity.endedGamesListView.onRefreshComplete();
	}
}
