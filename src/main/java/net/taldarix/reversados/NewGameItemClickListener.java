/*
 * Handles a tap on a row of the new-games list. It looks up the matching GameRecord in the
 * activity's newGameList, which NewGamesTask fills, and acts on the record's scores and state. A
 * record with state 0 and my score 0 opens the invitation through the activity. A record with
 * state 0, a non-zero own score and an opponent score of 0 clears that game's notification and
 * opens a yes/no dialog whose Yes button goes to CancelGameClickListener. Any other record does
 * nothing.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.history.GameRecord;

/**
 * Click handler for the list that NewGamesTask binds; it reads the records from the task's
 * activity.
 */
final class NewGameItemClickListener
implements AdapterView.OnItemClickListener {
	/**
	 * The task whose activity holds the list and views; the list is read through it at tap time,
	 * so whatever newGameList the activity holds then is used.
	 */
	final NewGamesTask task;

	NewGameItemClickListener(NewGamesTask task) {
		this.task = task;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rejects a null or empty list; with the one-based row position, the last accepted
		// position equals size.
		if (this.task.activity.newGameList != null && this.task.activity.newGameList.size() > 0 && position <= this.task.activity.newGameList.size()) {
			// list positions are offset by one from the game list
			GameRecord gameRecord = (GameRecord)this.task.activity.newGameList.get(position - 1);
			// When neither side has scored and state is 0, this shows the invitation for this game
			// and stops.
			if (gameRecord.getMyScore() == 0 && gameRecord.getState() == 0) {
				this.task.activity.showGameInvitation(gameRecord.getId(), gameRecord.getOpponentName());
				return;
			}
			// Otherwise the dialog opens only if the opponent has no score and state is 0; any
			// other record is ignored.
			if (gameRecord.getOpponentScore() != 0 || gameRecord.getState() != 0) return;
			// Here the record has state 0, a non-zero own score and an opponent score of 0.
			GamesActivity gamesActivity = this.task.activity;
			// The notification id is the low 32 bits of gameId + 1 with the sign bit cleared, so
			// 41 gives 42 and 2147483647 gives 0.
			long gameId = gameRecord.getId();
			// the notification id is derived from the game id
			((NotificationManager)gamesActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int)(gameId + 1) & Integer.MAX_VALUE);
			// A new Dialog is built on each such tap and stored in the activity, replacing the
			// earlier reference.
			gamesActivity.invitationDialog = new Dialog(gamesActivity);
			gamesActivity.invitationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// requestWindowFeature above must come before setContentView, as Android rejects
			// window features once content is set.
			gamesActivity.invitationDialog.setContentView(R.layout.dialog_yes_no);
			gamesActivity.invitationDialog.setTitle(gamesActivity.getString(R.string.accept_game));
			gamesActivity.invitationDialog.setCanceledOnTouchOutside(true);
			// The window background is made transparent, so only the layout's own drawing shows.
			gamesActivity.invitationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// The message, buttons and progress bar are found inside the dialog's content, so
			// these lookups need setContentView to have run.
			TextView textView = (TextView)gamesActivity.invitationDialog.findViewById(R.id.txtMessage);
			textView.setText(gamesActivity.getString(R.string.do_you_want_to_cancel_game));
			ProgressBar progressBar = (ProgressBar)gamesActivity.invitationDialog.findViewById(R.id.progressBar);
			Button button = (Button)gamesActivity.invitationDialog.findViewById(R.id.btnYes);
			Button button2 = (Button)gamesActivity.invitationDialog.findViewById(R.id.btnNo);
			// Yes hands gameId and the dialog's views to CancelGameClickListener, and No goes to
			// InvitationDialogDismissListener.
			button.setOnClickListener(new CancelGameClickListener(gamesActivity, textView, button, button2, progressBar, gameId));
			button2.setOnClickListener(new InvitationDialogDismissListener(gamesActivity));
			// Shown last, after both buttons have their listeners.
			gamesActivity.invitationDialog.show();
		}
	}
}
