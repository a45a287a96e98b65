/*
 * Avatar click listener for the general settings fragment. It keeps the fragment but acts only
 * through the static method shared with AvatarPreferenceListener, so both screens open the same
 * dialog.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class GeneralAvatarClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GeneralPreferenceFragment fragment;

    GeneralAvatarClickListener(SettingsActivity.GeneralPreferenceFragment generalpreferencefragment)
    {
        fragment = generalpreferencefragment;
    }

    /**
     * Hands the preference's context to SettingsActivity.openAvatarDialog. Returning true tells the
     * framework the click was handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.openAvatarDialog(preference.getContext());
        return true;
    }
}
