/*
 * Runs GCM registration off the main thread for NotificationHelper and writes the new id straight
 * into that helper's fields. The id is stored in preferences only after the server accepts it, so
 * a rejected or failed attempt leaves nothing stored and the next register call tries again.
 */
package net.taldarix.connectivity.support;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class RegisterTask extends AsyncTask
{
    final NotificationHelper registrar;

    RegisterTask(NotificationHelper registrar)
    {
        this.registrar = registrar;
    }

    /**
     * GoogleCloudMessaging.register blocks, which is why this runs in doInBackground. An
     * IOException is turned into an error string. The result string is returned, but onPostExecute
     * does nothing with it.
     */
    private String registerInBackground()
    {
        String result;
        try
        {
            // gcmClient is normally set by register, but it is created here if it is missing.
            if (registrar.gcmClient == null)
                registrar.gcmClient = GoogleCloudMessaging.getInstance(registrar.context);
            // The field must be set before registerOnServer runs, because that method sends
            // this.registrationId.
            registrar.registrationId = registrar.gcmClient.register(new String[] { registrar.senderId });
            result = "Device registered, registration ID=" + registrar.registrationId;
            if (registrar.registerOnServer())
                NotificationHelper.storeRegistrationId(registrar, registrar.registrationId);
        }
        catch (IOException e)
        {
            result = "Error :" + e.getMessage();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return registerInBackground();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
    }
}
