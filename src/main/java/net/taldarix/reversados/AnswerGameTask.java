/*
 * Runs an invitation answer as a ConnectionTask. performTask stores the game id and answer in
 * fields and calls acceptGame. onSuccess later reads the stored answer to close the invitation
 * dialog and reload the affected lists. Without a serviceClient nothing is sent and the task
 * reports false.
 */
package net.taldarix.reversados;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;

/**
 * Sends the user's answer to a game invitation, then refreshes the lists that the answer affects.
 */
public final class AnswerGameTask extends ConnectionTask {
	final GamesActivity activity;
	/** Game id */
	int gameId;
	/** The answer sent to the server: "1" accepts, "0" declines or cancels */
	String answer;

	public AnswerGameTask(GamesActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
		String[] strings = (String[]) params;
		Boolean ok = false;
		if (activity.serviceClient != null) {
			// strings[0] must parse as an int, otherwise a NumberFormatException is thrown
			// before the server is called.
			gameId = Integer.parseInt(strings[0]);
			answer = strings[1];
			// The raw id string, not the parsed gameId, is what goes to the server.
			ok = activity.serviceClient.acceptGame(strings[0], strings[1]);
		}
		return ok;
	}

	@Override
	protected final void onSuccess() {
		activity.invitationDialog.dismiss();
		// Accepting ("1") refreshes both lists and switches to tab 1. Declining ("0") refreshes
		// only new games. Any other answer only closes the dialog.
		if (answer.equals("1")) {
			activity.loadNewGames();
			activity.loadCurrentGames();
			activity.tabHelper.setCurrentPage(1);
		} else if (answer.equals("0")) {
			activity.loadNewGames();
		}
	}

	/**
	 * A retry builds a fresh task with the same args and leaves this one as it is.
	 */
	@Override
	protected final void onRetry() {
		(new AnswerGameTask(activity)).execute(args);
	}
}
