package net.taldarix.reversados;

import android.preference.Preference;

final class ToggleSettingListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    ToggleSettingListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Updates the summary of the clicked preference; true reports the click as handled.
        SettingsActivity.bindPreferenceSummary(preference);
        return true;
    }
}
