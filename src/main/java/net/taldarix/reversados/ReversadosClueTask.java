/*
 * Computes a hint for the current board on a background thread with a fresh Reversados engine.
 * When a move comes back, it draws the clue image on that cell on the UI thread. result is written
 * in doInBackground and read in onPostExecute.
 */
package net.taldarix.reversados;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.exponentgames.reversados.R;

import net.taldarix.reversados.IA.BestMove;
import net.taldarix.reversados.IA.Reversados;

final class ReversadosClueTask
extends AsyncTask {
	BestMove result;
	final ReversadosActivity activity;

	ReversadosClueTask(ReversadosActivity reversadosActivity) {
		this.activity = reversadosActivity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		this.result = new Reversados().suggestMove(this.activity.board, this.activity.currentTurn, 160000, 1);
		if (this.result != null) {
			return true;
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Object found) {
		if (((Boolean)found).booleanValue()) {
			// Cell ids are one-based, so an engine move at row 3, column 0 maps to the view named
			// r4c1.
			int cellId = this.activity.getResources().getIdentifier("r" + (1 + this.result.getRow()) + "c" + (1 + this.result.getColumn()), "id", this.activity.getPackageName());
			ImageView imageView = (ImageView)this.activity.findViewById(cellId);
			imageView.setImageResource(R.drawable.clue);
		}
		if (this.activity.moveState == 0) {
			this.activity.findViewById(R.id.overframe).setVisibility(View.GONE);
		}
	}
}
