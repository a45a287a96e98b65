/*
 * Loads the new games through the activity's serviceClient. performTask does the fetch, and the
 * overridden ConnectionTask hooks publish the result into the activity. On success the list
 * becomes activity.newGameList and is bound to newGamesListView with a NewGameItemClickListener.
 * On error the same list is still stored, and a failure row replaces the list when it is null or
 * empty. A retry builds a new task with the same args.
 */
package net.taldarix.reversados;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.util.ArrayList;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;

/**
 * Fetches the game list in the background, then hands it to activity.newGameList and fills
 * newGamesListView with it.
 */
public final class NewGamesTask
extends ConnectionTask {
	final GamesActivity activity;
	/**
	 * The list fetched on the worker thread; the activity gets it on the UI thread, so a tap during
	 * a reload reads the list its rows were made from.
	 */
	ArrayList games;

	public NewGamesTask(GamesActivity gamesActivity) {
		super(gamesActivity);
		this.activity = gamesActivity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
		// With no serviceClient, the task returns true with an empty list.
		this.games = new ArrayList();
		if (this.activity.serviceClient != null) {
			this.games = this.activity.serviceClient.getNewGames();
		}
		// Only a null from getNewGames gives false; a thrown exception leaves the method instead.
		if (this.games != null) {
			return true;
		}
		return false;
	}

	@Override
	protected final void onSuccess() {
		this.activity.newGameList = this.games;
		GamesActivity.fillGameList(this.activity, this.activity.newGameList, this.activity.newGamesListView, new NewGameItemClickListener(this));
		// Tab 0 is marked loaded only after the list has been bound.
		this.activity.loadedTabs[0] = true;
	}

	@Override
	protected final void onRetry() {
		// The retry is a separate task over the same activity and this.args; this instance is not
		// run again.
		new NewGamesTask(this.activity).execute(this.args);
	}

	@Override
	protected final void showError() {
		this.activity.newGameList = this.games;
		// A toast appears only when errorMessage holds text.
		if (this.errorMessage.length() != 0) {
			Toast.makeText(this.activity, this.errorMessage, Toast.LENGTH_SHORT).show();
		}
		// The failure placeholder replaces the list when nothing was fetched (a failed call
		// leaves the empty list it started from); onRefreshComplete runs in every case.
		if (this.activity.newGameList == null || this.activity.newGameList.isEmpty()) {
			String[] messages = new String[]{this.activity.getString(R.string.failed_to_get_gamelist)};
			// The list_empty layout shows the single message as the list's only row.
			ArrayAdapter adapter = new ArrayAdapter<String>(this.activity, R.layout.list_empty, messages);
			this.activity.newGamesListView.setAdapter(adapter);
		}
		this.activity.newGamesListView.onRefreshComplete();
	}
}
