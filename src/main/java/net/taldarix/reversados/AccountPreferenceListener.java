package net.taldarix.reversados;

import android.preference.Preference;

final class AccountPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    AccountPreferenceListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Delegates to the activity's static handler with the clicked preference itself.
        SettingsActivity.updateAllowRandomGames(preference);
        return true;
    }
}
