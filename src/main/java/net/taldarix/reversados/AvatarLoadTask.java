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
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag = false;
        String as[] = (String[])aobj;
        if (SettingsActivity.session != null)
        {
            avatarBitmap = SettingsActivity.downloadBitmap(as[0]);
            // Success needs both a session and a decoded bitmap.
            flag = avatarBitmap != null;
        }
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // avatarButton is checked again here because it can be null when the download finishes.
        if (((Boolean)obj).booleanValue() && SettingsActivity.avatarButton != null && avatarBitmap != null)
        {
            SettingsActivity.avatarButton.setImageBitmap(avatarBitmap);
        }
    }
}
