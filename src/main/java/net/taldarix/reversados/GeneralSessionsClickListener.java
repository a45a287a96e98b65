/*
 * Sessions click listener for the general settings fragment. It makes the same static call as
 * ManageSessionsPreferenceListener and only holds the fragment.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class GeneralSessionsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GeneralPreferenceFragment fragment;

    GeneralSessionsClickListener(SettingsActivity.GeneralPreferenceFragment generalpreferencefragment)
    {
        fragment = generalpreferencefragment;
    }

    /**
     * Calls SettingsActivity.showManageSessions with the preference's context. Returning true
     * marks the click as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.showManageSessions(preference.getContext());
        return true;
    }
}
