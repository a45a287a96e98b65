package net.taldarix.reversados;

import android.preference.Preference;

final class LogoutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    LogoutPreferenceClickListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Logs out, then signs out of Google; the click is reported as handled.
        SettingsActivity.logout(preference.getContext());
        SettingsActivity.signOutGoogle();
        return true;
    }
}
