/*
 * Carries out a confirmed cancel: it asks GameManager to delete the game by its id, takes the row
 * out of the adapter's list and then closes the dialog.
 */
package net.taldarix.reversados.helpers;

import android.app.Dialog;
import android.view.View;

final class CancelYesListener implements View.OnClickListener {

    final CancelGameListener parent;
    final Dialog dialog;

    CancelYesListener(final CancelGameListener parent, final Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        final GameManager gameManager = GameManager.getInstance(parent.adapter.activity.getBaseContext());
        gameManager.deleteGame(parent.game.getId());
        if (parent.adapter.games.size() > 0) {
            // Removes the row at the position captured when the parent listener was built, then
            // notifies the adapter so the list redraws.
            parent.adapter.games.remove(parent.position);
            parent.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }

}
