package net.taldarix.reversados;

import android.os.AsyncTask;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

/**
 * Changes the password on a background thread and reports the outcome with toasts. It reads the
 * session, dialog and dialogContext from SettingsActivity statics.
 */
public final class PasswordChangeTask extends AsyncTask
{

    String errorMessage;

    public PasswordChangeTask()
    {
        errorMessage = "";
    }

    private Boolean changePassword(String as[])
    {
        boolean flag = false;
        // With no session nothing is sent and errorMessage stays empty, so the generic connection
        // message is shown.
        if (SettingsActivity.session != null)
        {
            try
            {
                flag = SettingsActivity.session.changePassword(as[0]).booleanValue();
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
        return changePassword((String[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // On success the dialog is dismissed before the long toast. Every failure path also
        // dismisses it, after a short toast.
        if (((Boolean)obj).booleanValue())
        {
            SettingsActivity.dialog.dismiss();
            Toast.makeText(SettingsActivity.dialogContext, SettingsActivity.dialogContext.getString(R.string.password_changed), 1).show();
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
