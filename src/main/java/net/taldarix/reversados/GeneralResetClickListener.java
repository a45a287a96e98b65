package net.taldarix.reversados;

import android.preference.Preference;

final class GeneralResetClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GeneralPreferenceFragment fragment;

    GeneralResetClickListener(SettingsActivity.GeneralPreferenceFragment generalpreferencefragment)
    {
        fragment = generalpreferencefragment;
    }

    /**
     * Runs access$2500 with the preference's context first, then access$2400 with no arguments.
     * Returning true consumes the click.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.access$2500(preference.getContext());
        SettingsActivity.access$2400();
        return true;
    }
}
