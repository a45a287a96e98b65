package net.taldarix.reversados;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.taldarix.reversados.history.GameRecord;

/** 
 * Current games click listener
 */
final class CurrentGameItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final CurrentGamesTask owner;

	CurrentGameItemClickListener(CurrentGamesTask loadgamestask) {
		owner = loadgamestask;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Adapter position i maps to record i - 1. For example, position 1 opens the first record.
		if (owner.activity6.currentGameList != null && owner.activity6.currentGameList.size() > 0 && i <= owner.activity6.currentGameList.size()) {
			GameRecord gamerecord = (GameRecord) owner.activity6.currentGameList.get(i - 1);
			// A record with opponent score 0 and state 0 or less does not open a board.
			if (gamerecord.getOpponentScore() != 0 || gamerecord.getState() > 0) {
				Intent intent;
				// States above 9 open the practice board. All others open the online board.
				if (gamerecord.getState() > 9) {
					intent = new Intent(owner.activity6, net.taldarix.reversados.PracticeActivity.class);
				} else {
					intent = new Intent(owner.activity6, net.taldarix.reversados.ReversadosActivity.class);
				}
				intent.putExtra("gameid", gamerecord.getId());
				intent.putExtra("color", gamerecord.getMode());
				intent.putExtra("user1", owner.activity6.serviceClient.getConnection().getUsername());
				intent.putExtra("user2", gamerecord.getOpponentName());
				// State 7 adds the "finalized" extra. Other states leave it unset.
				if (gamerecord.getState() == 7) {
					intent.putExtra("finalized", true);
				}
				intent.putExtra("pro", gamerecord.isFinished());
				// 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
				intent.addFlags(0x4000000);
				owner.activity6.startActivity(intent);
			}
		}
	}
}
