/*
 * Downloads an avatar image off the UI thread and, on success, shows it on the settings screen's
 * shared avatar button. args[0] is the value handed to SettingsActivity.downloadBitmap.
 */
package net.taldarix.reversados;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public final class AvatarLoadTask extends AsyncTask
{

    Bitmap avatarBitmap;

    public AvatarLoadTask()
    {
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        boolean ok = false;
        String args[] = (String[])params;
        // With no session nothing is fetched and the result stays false.
        if (SettingsActivity.session != null)
        {
            avatarBitmap = SettingsActivity.downloadBitmap(args[0]);
            ok = avatarBitmap != null;
        }
        return Boolean.valueOf(ok);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        if (((Boolean)result).booleanValue() && SettingsActivity.avatarButton != null && avatarBitmap != null)
        {
            SettingsActivity.avatarButton.setImageBitmap(avatarBitmap);
        }
    }
}
