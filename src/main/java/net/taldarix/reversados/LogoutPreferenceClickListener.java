package net.taldarix.reversados;

import android.preference.Preference;

final class LogoutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    LogoutPreferenceClickListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Shows the session list, then signs out of Google; the click is reported as handled.
        SettingsActivity.showSessionList(preference.getContext());
        SettingsActivity.signOutGoogle();
        return true;
    }
}
