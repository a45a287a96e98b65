/*
 * Preference click listener that opens session management through SettingsActivity's static
 * showManageSessions. The stored activity is not needed for the call.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class ManageSessionsPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    ManageSessionsPreferenceListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Opens session management with the clicked preference's context; true marks the click as
        // handled.
        SettingsActivity.showManageSessions(preference.getContext());
        return true;
    }
}
