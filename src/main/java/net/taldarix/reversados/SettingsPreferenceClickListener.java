package net.taldarix.reversados;

import android.preference.Preference;

final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    SettingsPreferenceClickListener(SettingsActivity settingsactivity)
    {
        activity = settingsactivity;
    }

    /**
     * Hands the clicked preference's context to SettingsActivity.access$3100 and returns true so
     * the click counts as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.access$3100(preference.getContext());
        return true;
    }
}
