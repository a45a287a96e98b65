/*
 * Sends a new avatar to the server through the shared settings session, then reports the outcome
 * with a toast and closes the settings dialog. On success it also deletes newavatar.jpg from the
 * app's files directory. On failure it shows the server's message, "Not logged" after a connection
 * error, or a generic connection-problem string when no message was recorded, such as when there
 * is no session.
 */
package net.taldarix.reversados;

import android.os.AsyncTask;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.io.File;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

/**
 * Uploads the image whose path is in args[0] and reports the outcome. errorMessage is set on the
 * worker thread and read in onPostExecute on the UI thread.
 */
public final class AvatarUploadTask extends AsyncTask
{

    String errorMessage;

    public AvatarUploadTask()
    {
        errorMessage = "";
    }

    private Boolean uploadAvatar(String args[])
    {
        boolean ok = false;
        // Without a session no upload is tried, errorMessage stays empty, and onPostExecute falls
        // through to the generic connection-problem toast.
        if (SettingsActivity.session != null)
        {
            try
            {
                ok = SettingsActivity.session.uploadAvatar(args[0]).booleanValue();
            }
            catch (ConnectionException e)
            {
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
        return uploadAvatar((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if (((Boolean)result).booleanValue())
        {
            // The temporary newavatar.jpg is removed only after a successful upload; on failure it
            // is left in place.
            SettingsActivity.dialog.dismiss();
            (new File((new StringBuilder()).append(SettingsActivity.dialogContext.getFilesDir()).append(File.separator).append("newavatar.jpg").toString())).delete();
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.avatar_updated), Toast.LENGTH_LONG).show();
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
