package net.taldarix.reversados;

import android.app.Dialog;
import android.view.View;

import net.taldarix.connectivity.exceptions.ConnectionException;

final class LogoutClickListener implements View.OnClickListener {
    final GamesActivity activity;
    final Dialog dialog;

    LogoutClickListener(GamesActivity gamesactivity, Dialog dialog1)
    {
        activity = gamesactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            // If getEndedGames throws ConnectionException, logout is skipped and the error is
            // shown. The dialog is dismissed either way.
            activity.serviceClient.getConnection().getEndedGames();
            GamesActivity.logout(activity, null);
        }
        catch (ConnectionException connectionexception)
        {
            activity.connectionErrorHelper.showError();
        }
        dialog.dismiss();
    }
}
