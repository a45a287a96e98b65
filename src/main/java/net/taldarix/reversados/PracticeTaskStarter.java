/*
 * Starts a new PracticeMoveTask for the computer's turn and keeps the running task in task. When
 * gameOver is 0, it first shows the overlay with the loading text.
 */
package net.taldarix.reversados;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.exponentgames.reversados.R;

final class PracticeTaskStarter {
	AsyncTask task;
	final PracticeActivity activity;

	PracticeTaskStarter(PracticeActivity practiceActivity) {
		this.activity = practiceActivity;
	}

	final void start() {
		if (this.activity.gameOver == 0) {
			((TextView)this.activity.findViewById(R.id.overText)).setText(this.activity.getString(R.string.loading));
			this.activity.findViewById(R.id.overframe).setVisibility(View.VISIBLE);
		}
		this.task = new PracticeMoveTask(this).execute(new Void[0]);
	}
}
