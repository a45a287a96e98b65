/*
 * Context-menu handler that clears the stored last game for the user whose name a row shows, then
 * closes the known-users dialog.
 */
package net.taldarix.reversados;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

final class DeleteUserMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final GamesActivity activity;
    final View itemView;

    DeleteUserMenuItemClickListener(GamesActivity activity, View view) {
        this.activity = activity;
        this.itemView = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        // The view is taken to be a TextView whose text is the username. With a null view nothing
        // is removed, yet the click is still consumed.
        if (this.itemView != null) {
            this.activity.knownUsersHelper.clearLastGame(((TextView)this.itemView).getText().toString());
            this.activity.knownUsersDialog.dismiss();
        }
        // Returning true stops the menu from passing the click on.
        return true;
    }
}
