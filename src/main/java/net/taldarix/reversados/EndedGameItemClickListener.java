package net.taldarix.reversados;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.taldarix.reversados.history.GameRecord;

/**
 * Ended games click listener
 */
final class EndedGameItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final EndedGamesTask owner;
	
	EndedGameItemClickListener(EndedGamesTask endedgamestask) {
		owner = endedgamestask;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Adapter position i maps to record i - 1. For example, position 1 opens the first ended
		// game.
		if (owner.activity7.endedGameList != null && owner.activity7.endedGameList.size() > 0 && i <= owner.activity7.endedGameList.size()) {
			GameRecord gamerecord = (GameRecord)owner.activity7.endedGameList.get(i - 1);
			// A record with opponent score 0 and state 0 or less does not open a board.
			if (gamerecord.getOpponentScore() != 0 || gamerecord.getState() > 0) {
				Intent intent;
				// States above 9 open the practice board. All others open the online board.
				if (gamerecord.getState() > 9) {
					intent = new Intent(owner.activity7, net.taldarix.reversados.PracticeActivity.class);
				} else {
					intent = new Intent(owner.activity7, net.taldarix.reversados.ReversadosActivity.class);
				}
				intent.putExtra("gameid", gamerecord.getId());
				intent.putExtra("color", gamerecord.getMode());
				intent.putExtra("user1", owner.activity7.serviceClient.getConnection().getUsername());
				intent.putExtra("user2", gamerecord.getOpponentName());
				// State 7 adds the "finalized" extra. Other states leave it unset.
				if (gamerecord.getState() == 7) {
					intent.putExtra("finalized", true);
				}
				intent.putExtra("pro", gamerecord.isFinished());
				// 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
				intent.addFlags(0x4000000);
				owner.activity7.startActivity(intent);
			}
		}
	}
}
