/*
 * Preference click listener that keeps its SettingsActivity but acts only through the static
 * SettingsActivity.showAnnounce.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class AnnouncePreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    AnnouncePreferenceListener(SettingsActivity settingsactivity)
    {
        activity = settingsactivity;
    }

    /**
     * Hands the clicked preference's context to SettingsActivity.showAnnounce and returns true so
     * the click counts as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.showAnnounce(preference.getContext());
        return true;
    }
}
