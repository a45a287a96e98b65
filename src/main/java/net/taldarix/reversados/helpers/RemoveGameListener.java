/*
 * Deletes a game without asking for confirmation. It tells GameManager to delete the game by id,
 * then removes the row at the position captured when this listener was built and refreshes the
 * adapter, which is the same work CancelYesListener does after its dialog.
 */
package net.taldarix.reversados.helpers;

import android.view.View;

import net.taldarix.reversados.history.GameRecord;

final class RemoveGameListener implements View.OnClickListener {

    final GamesListAdapter adapter;
    final GameRecord game;
    final int position;

    RemoveGameListener(final GamesListAdapter adapter, final GameRecord game, final int position) {
        this.adapter = adapter;
        this.game = game;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        final GameManager gameManager = GameManager.getInstance(adapter.activity.getBaseContext());
        gameManager.deleteGame(game.getId());
        if (adapter.games.size() > 0) {
            adapter.games.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

}
