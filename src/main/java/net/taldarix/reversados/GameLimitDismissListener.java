/*
 * Dismisses the game-limit dialog built in CreateOnlineGameTask.showError when its OK button is
 * tapped.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

/**
 * Game limit dialog listener
 */
final class GameLimitDismissListener implements View.OnClickListener {
	final CreateOnlineGameTask task;
	final Dialog dialog;

	GameLimitDismissListener(CreateOnlineGameTask createonlinegametask, Dialog dialog) {
		task = createonlinegametask;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
