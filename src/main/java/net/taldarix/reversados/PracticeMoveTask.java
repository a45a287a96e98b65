/*
 * Plays the computer's practice move. The search runs off the UI thread with settings chosen by
 * the activity's level, and the result is applied on the UI thread. PracticeTaskStarter creates
 * and executes this task, and board, turn and engine are read through the starter's activity. The
 * suggestion is kept in result; onPostExecute then places the disc, posts the activity's
 * pendingAction and refreshes the score.
 */
package net.taldarix.reversados;

import android.os.AsyncTask;
import android.view.View;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.IA.BestMove;

final class PracticeMoveTask
extends AsyncTask {
	BestMove result;
	final PracticeTaskStarter starter;

	PracticeMoveTask(PracticeTaskStarter starter) {
		this.starter = starter;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Levels 0 to 5 each pass their own pair of numbers to suggestMove. Any other level leaves
		// result null, so doInBackground returns false and no disc is placed.
		switch (this.starter.activity.level) {
		default: {
			break;
		}
		case 0: {
			this.result = this.starter.activity.engine.suggestMove(this.starter.activity.board, this.starter.activity.currentTurn, 40000, 0);
			break;
		}
		case 1: {
			this.result = this.starter.activity.engine.suggestMove(this.starter.activity.board, this.starter.activity.currentTurn, 120000, 0);
			break;
		}
		case 2: {
			this.result = this.starter.activity.engine.suggestMove(this.starter.activity.board, this.starter.activity.currentTurn, 40000, 1);
			break;
		}
		case 3: {
			this.result = this.starter.activity.engine.suggestMove(this.starter.activity.board, this.starter.activity.currentTurn, 160000, 0);
			break;
		}
		case 4: {
			this.result = this.starter.activity.engine.suggestMove(this.starter.activity.board, this.starter.activity.currentTurn, 120000, 1);
			break;
		}
		case 5: {
			this.result = this.starter.activity.engine.suggestMove(this.starter.activity.board, this.starter.activity.currentTurn, 300000, 1);
		}
		}
		if (this.result != null) {
			return true;
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Object found) {
		if (((Boolean)found).booleanValue()) {
			int row = this.result.getRow();
			int column = this.result.getColumn();
			this.starter.activity.placeDisc(row, column, true);
			this.starter.activity.handler.post(this.starter.activity.pendingAction);
			this.starter.activity.updateScore(false);
		}
		// The loading overlay is hidden only when gameOver is 0, whether or not a move was found.
		if (this.starter.activity.gameOver == 0) {
			this.starter.activity.findViewById(R.id.overframe).setVisibility(View.GONE);
		}
	}
}
