/*
 * Creates an online game against a named opponent through serviceClient and handles the outcome in
 * the activity's UI. On success, it reloads new games, switches to page 0 and dismisses the active
 * dialog. On error, showError reads the gameId code. A code of -1 shows a toast and forgets the
 * opponent, and -3 shows a game-limit dialog. The active dialog is dismissed either way.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.reversados.helpers.ConnectionTask;

public final class CreateOnlineGameTask extends ConnectionTask {
	final GamesActivity activity;
	/**
	 * Starts at -99, so an error before or without a server call matches neither the -1 nor the -3
	 * branch of showError.
	 */
	long gameId;
	int color;
	boolean proMode;
	String opponent;

	public CreateOnlineGameTask(GamesActivity activity) {
		super(activity);
		gameId = -99L;
		color = -1;
		proMode = false;
		this.activity = activity;
	}

	@Override
	protected final Boolean performTask(Object[] params) throws ServerException, ConnectionException {
		// params are expected as strings: [opponent, color, proMode]. A non-numeric color makes
		// parseInt throw NumberFormatException.
		String[] strings = (String[]) params;
		opponent = strings[0];
		color = Integer.parseInt(strings[1]);
		proMode = Boolean.parseBoolean(strings[2]);
		if (activity.serviceClient !=  null) {
			// The color goes to createGame as its original string, not as the parsed int.
			gameId = activity.serviceClient.createGame(strings[0], strings[1], proMode);
			// Only a positive id counts as created. Zero and negative codes return false.
			return gameId > 0L;
		} else {
			return false;
		}
	}

	@Override
	protected final void onSuccess() {
		activity.loadNewGames();
		activity.tabHelper.setCurrentPage(0);
		activity.activeDialog.dismiss();
	}

	@Override
	protected final void onRetry() {
		(new CreateOnlineGameTask(activity)).execute(args);
	}

	@Override
	protected final void showError() {
		super.showError();
		// -1 is treated as an unknown username: the toast names the opponent and the name is
		// removed from known users.
		if (gameId == -1) {
			if (activity.knownUsersHelper != null && opponent != null) {
				Toast.makeText(activity, activity.getString(R.string.username_not_exist, opponent), Toast.LENGTH_LONG).show();
				activity.knownUsersHelper.deleteUser(opponent);
			}
		} else if (gameId == -3) {
			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_ok);
			dialog.setTitle(activity.getString(R.string.new_game));
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView textView = (TextView) dialog.findViewById(R.id.txtMessage);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			textView.setText(activity.getString(R.string.you_cant_have_more_than_2_games));
			// The OK button only dismisses this limit dialog.
			btnOk.setOnClickListener(new GameLimitDismissListener(this, dialog));
			dialog.show();
		}
		activity.activeDialog.dismiss();
	}
}
