/*
 * Preference click listener that opens the avatar dialog through SettingsActivity's static
 * openAvatarDialog and reports every click as handled.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class AvatarPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    AvatarPreferenceListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Uses the preference's context rather than the stored activity reference.
        SettingsActivity.openAvatarDialog(preference.getContext());
        return true;
    }
}
