/*
 * Opens a board for a tapped row of the ended-games list, reading endedGameList through the owning
 * EndedGamesTask with the same rules as the current-games listener. The state picks the activity.
 * The extras carry game id, colour, both names, the pro flag and, for state 7, a finalized flag.
 * Clear-top reuses an existing instance of the chosen activity.
 */
package net.taldarix.reversados;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.taldarix.reversados.history.GameRecord;

/**
 * Ended games click listener
 */
final class EndedGameItemClickListener implements AdapterView.OnItemClickListener {

	final EndedGamesTask owner;
	
	EndedGameItemClickListener(EndedGamesTask task) {
		owner = task;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Adapter position maps to record position - 1. For example, position 1 opens the first ended
		// game.
		if (owner.activity.endedGameList != null && owner.activity.endedGameList.size() > 0 && position <= owner.activity.endedGameList.size()) {
			GameRecord gamerecord = (GameRecord)owner.activity.endedGameList.get(position - 1);
			// A record with opponent score 0 and state 0 or less does not open a board.
			if (gamerecord.getOpponentScore() != 0 || gamerecord.getState() > 0) {
				Intent intent;
				// States above 9 open the practice board. All others open the online board.
				if (gamerecord.getState() > 9) {
					intent = new Intent(owner.activity, PracticeActivity.class);
				} else {
					intent = new Intent(owner.activity, ReversadosActivity.class);
				}
				intent.putExtra("gameid", gamerecord.getId());
				intent.putExtra("color", gamerecord.getColor());
				// serviceClient must be non-null here, since the local name is read from its
				// connection.
				intent.putExtra("user1", owner.activity.serviceClient.getConnection().getUsername());
				intent.putExtra("user2", gamerecord.getOpponentName());
				// State 7 adds the "finalized" extra. Other states leave it unset.
				if (gamerecord.getState() == 7) {
					intent.putExtra("finalized", true);
				}
				intent.putExtra("pro", gamerecord.isPro());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				owner.activity.startActivity(intent);
			}
		}
	}
}
