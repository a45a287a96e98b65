package net.taldarix.reversados;

import android.os.AsyncTask;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import java.io.File;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

/**
 * Uploads the image whose path is in as[0] and reports the outcome. errorMessage is set on the
 * worker thread and read in onPostExecute on the UI thread.
 */
public final class AvatarUploadTask extends AsyncTask
{

    String errorMessage;

    public AvatarUploadTask()
    {
        errorMessage = "";
    }

    private Boolean uploadAvatar(String as[])
    {
        boolean flag = false;
        if (SettingsActivity.session != null)
        {
            try
            {
                flag = SettingsActivity.session.uploadAvatar(as[0]).booleanValue();
            }
            catch (ConnectionException connectionexception)
            {
                // Connection failures are shown as "Not logged"; server failures show the server's
                // own message.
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
        return uploadAvatar((String[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if (((Boolean)obj).booleanValue())
        {
            // newavatar.jpg is removed from the app's files directory only after a successful
            // upload. On failure it stays.
            SettingsActivity.dialog.dismiss();
            (new File((new StringBuilder()).append(SettingsActivity.dialogContext.getFilesDir()).append(File.separator).append("newavatar.jpg").toString())).delete();
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.avatar_updated), 1).show();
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
