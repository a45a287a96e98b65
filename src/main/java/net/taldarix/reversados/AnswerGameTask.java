package net.taldarix.reversados;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;

/**
 * Sends the user's answer to a game invitation, then refreshes the lists that the answer affects.
 */
public final class AnswerGameTask extends ConnectionTask {
	final GamesActivity activity2;
	/** Game id */
	int gameId;
	/** Answer sent to the server: "1" or "0" */
	String name;

	public AnswerGameTask(GamesActivity activity) {
		super(activity);
		activity2 = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
		String[] intParams = (String[]) params;
		Boolean ok = false;
		if (activity2.serviceClient != null) {
			// intParams[0] must parse as an int, otherwise a NumberFormatException is thrown
			// before the server is called.
			gameId = Integer.parseInt(intParams[0]);
			name = intParams[1];
			ok = activity2.serviceClient.acceptGame(intParams[0], intParams[1]);
		}
		return ok;
	}

	@Override
	protected final void onSuccess() {
		activity2.invitationDialog.dismiss();
		// Accepting ("1") refreshes both lists and switches to tab 1. Declining ("0") refreshes
		// only new games. Any other answer only closes the dialog.
		if (name.equals("1")) {
			activity2.loadNewGames();
			activity2.loadCurrentGames();
			activity2.tabHelper.setCurrentPage(1);
		} else if (name.equals("0")) {
			activity2.loadNewGames();
		}
	}

	@Override
	protected final void onRetry() {
		(new AnswerGameTask(activity2)).execute(args);
	}
}
