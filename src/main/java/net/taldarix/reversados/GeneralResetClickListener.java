package net.taldarix.reversados;

import android.preference.Preference;

final class GeneralResetClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GeneralPreferenceFragment fragment;

    GeneralResetClickListener(SettingsActivity.GeneralPreferenceFragment generalpreferencefragment)
    {
        fragment = generalpreferencefragment;
    }

    /**
     * Runs logout with the preference's context first, then signOutGoogle with no arguments.
     * Returning true consumes the click.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.logout(preference.getContext());
        SettingsActivity.signOutGoogle();
        return true;
    }
}
