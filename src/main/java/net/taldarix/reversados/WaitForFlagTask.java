package net.taldarix.reversados;

import android.os.AsyncTask;

final class WaitForFlagTask extends AsyncTask {
    final SettingsActivity activity;

    WaitForFlagTask(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Busy-waits until the flag is set elsewhere, or the task is cancelled
        while (!SettingsActivity.prefsInitialized && !isCancelled()) {
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread once the flag is seen, enabling the sign-out preference.
        SettingsActivity.enableSignOutPreference();
    }
}
