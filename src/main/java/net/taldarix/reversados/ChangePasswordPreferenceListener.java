/*
 * Preference click listener that opens the change-password dialog through SettingsActivity's
 * static method. It passes the preference itself rather than its context, as the avatar and
 * sessions listeners do.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class ChangePasswordPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    ChangePasswordPreferenceListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Opens the change-password dialog for the clicked preference; true reports the click as handled.
        SettingsActivity.showChangePasswordDialog(preference);
        return true;
    }
}
