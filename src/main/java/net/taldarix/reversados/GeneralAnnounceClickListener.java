/*
 * Announcement click listener for the general settings fragment. It keeps the fragment but acts
 * only through SettingsActivity's static method, so the fragment and the activity behave alike.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class GeneralAnnounceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GeneralPreferenceFragment fragment;

    GeneralAnnounceClickListener(SettingsActivity.GeneralPreferenceFragment generalpreferencefragment)
    {
        fragment = generalpreferencefragment;
    }

    /**
     * Makes the same call as AnnouncePreferenceListener: showAnnounce with the preference's
     * context, with the click reported as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.showAnnounce(preference.getContext());
        return true;
    }
}
