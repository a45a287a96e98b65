/*
 * Sends a password change through the shared settings session off the UI thread, then reports with
 * a toast and closes the settings dialog whichever way it ends. The toast shows the success
 * string, the server's error text, "Not logged" after a connection error, or a generic
 * connection-problem string when nothing was recorded.
 */
package net.taldarix.reversados;

import android.os.AsyncTask;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

public final class PasswordChangeTask extends AsyncTask
{

    /**
     * Starts empty. It gets a value only in the catch blocks on the worker thread, and
     * onPostExecute shows any non-empty value instead of the generic message.
     */
    String errorMessage;

    public PasswordChangeTask()
    {
        errorMessage = "";
    }

    private Boolean changePassword(String args[])
    {
        boolean ok = false;
        // Without a session the change is not tried, and the result is false with no message.
        if (SettingsActivity.session != null)
        {
            try
            {
                ok = SettingsActivity.session.changePassword(args[0]).booleanValue();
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
        return changePassword((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if (((Boolean)result).booleanValue())
        {
            SettingsActivity.dialog.dismiss();
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.password_changed), Toast.LENGTH_LONG).show();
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
