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

    private Boolean saveSettings(String as[])
    {
        boolean flag = false;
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
                // as[0] is passed unchanged to allowRandomGames; only the first element is read.
                flag = SettingsActivity.gameClient.allowRandomGames(as[0]).booleanValue();
            }
            catch (ConnectionException connectionexception)
            {
                errorMessage = "Not logged";
                flag = false;
            }
            catch (ServerException serverexception)
            {
                errorMessage = serverexception.getMessage();
                flag = false;
            }
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return saveSettings((String[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // Success gives a long toast. Failure shows errorMessage when set, otherwise the generic
        // connection message, and dismisses the dialog either way.
        if (((Boolean)obj).booleanValue())
        {
            SettingsActivity.dialog.dismiss();
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.settings_updated), 1).show();
            return;
        }
        if (errorMessage.length() != 0)
        {
            Toast.makeText(SettingsActivity.dialogContext, errorMessage, 0).show();
        } else
        {
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.there_was_a_problem_with_the_connection), 0).show();
        }
        SettingsActivity.dialog.dismiss();
    }
}
