/*
 * Handler for the search-opponent button. It checks the login through the activity's serviceClient
 * connection and opens either the new-game dialog or the login dialog. It then closes the dialog
 * it belongs to.
 */
package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

import net.taldarix.connectivity.exceptions.ConnectionException;

final class SearchOpponentClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    SearchOpponentClickListener(GamesActivity gamesactivity, Dialog dialog)
    {
        activity = gamesactivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            // If requireLogin throws ConnectionException, the new-game dialog is skipped and the
            // login dialog is shown. The dialog is dismissed either way.
            activity.serviceClient.getConnection().requireLogin();
            // Reached only when requireLogin returned normally.
            GamesActivity.showNewGameDialog(activity, null);
        }
        catch (ConnectionException e)
        {
            activity.loginDialog.showDialog();
        }
        // Reached on both paths; an exception other than ConnectionException would leave the
        // method before this line.
        dialog.dismiss();
    }
}
