/*
 * Handles a click on the Google sign-out preference: it signs out through SettingsActivity,
 * disables that preference so it cannot be pressed again, and returns true so the click counts as
 * handled.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class SignOutGooglePreferenceListener implements Preference.OnPreferenceClickListener {
    SignOutGooglePreferenceListener() {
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
