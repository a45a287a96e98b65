package net.taldarix.reversados;

import android.preference.Preference;

final class ResetPreferenceClickListener implements Preference.OnPreferenceClickListener {
    ResetPreferenceClickListener() {
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsActivity.signOutGoogle();
        // The sign-out preference may not exist yet, so it is checked before being disabled.
        if (SettingsActivity.signOutPreference != null) {
            SettingsActivity.signOutPreference.setEnabled(false);
        }
        return true;
    }
}
