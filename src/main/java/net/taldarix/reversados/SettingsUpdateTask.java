/*
 * Sends the random-games setting to the server off the UI thread through a GameClient built on the
 * shared settings session. It then reports with a toast and closes the settings dialog, on success
 * and failure alike. The failure text is the server's message, "Not logged" after a connection
 * error, or a generic connection-problem string when nothing was recorded.
 */
package net.taldarix.reversados;

import android.os.AsyncTask;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.api.GameClient;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

public final class SettingsUpdateTask extends AsyncTask
{

    String errorMessage;

    public SettingsUpdateTask()
    {
        errorMessage = "";
    }

    private Boolean saveSettings(String args[])
    {
        boolean ok = false;
        // With no session, no client is created and no request is sent, so the result is false and
        // the generic toast is shown.
        if (SettingsActivity.session != null)
        {
            // The GameClient is created once from the current session and kept in the static
            // gameClient. Later runs reuse it even if the session object changes.
            if (SettingsActivity.gameClient == null)
            {
                SettingsActivity.gameClient = new GameClient(SettingsActivity.session);
            }
            try
            {
                // args[0] is passed unchanged to allowRandomGames; only the first element is read.
                ok = SettingsActivity.gameClient.allowRandomGames(args[0]).booleanValue();
            }
            catch (ConnectionException e)
            {
                // Each catch leaves ok false and stores the text that onPostExecute shows in place
                // of the generic message.
                errorMessage = "Not logged";
                ok = false;
            }
            catch (ServerException e)
            {
                errorMessage = e.getMessage();
                ok = false;
            }
        }
        return Boolean.valueOf(ok);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return saveSettings((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if (((Boolean)result).booleanValue())
        {
            // On success the dialog is closed first, then the settings_updated string is shown for
            // the long duration.
            SettingsActivity.dialog.dismiss();
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.settings_updated), Toast.LENGTH_LONG).show();
            return;
        }
        if (errorMessage.length() != 0)
        {
            Toast.makeText(SettingsActivity.dialogContext, errorMessage, Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.there_was_a_problem_with_the_connection), Toast.LENGTH_SHORT).show();
        }
        SettingsActivity.dialog.dismiss();
    }
}
