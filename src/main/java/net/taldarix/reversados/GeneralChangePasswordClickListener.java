/*
 * Change-password click listener for the general settings fragment. It makes the same static call
 * as ChangePasswordPreferenceListener and only holds the fragment.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class GeneralChangePasswordClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GeneralPreferenceFragment fragment;

    GeneralChangePasswordClickListener(SettingsActivity.GeneralPreferenceFragment generalpreferencefragment)
    {
        fragment = generalpreferencefragment;
    }

    /**
     * Passes the preference object to SettingsActivity.showChangePasswordDialog and returns true so the click
     * counts as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.showChangePasswordDialog(preference);
        return true;
    }
}
