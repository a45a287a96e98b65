package net.taldarix.reversados;

import android.preference.Preference;

final class GamePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.GamePreferenceFragment fragment;

    GamePreferenceClickListener(SettingsActivity.GamePreferenceFragment gamepreferencefragment)
    {
        fragment = gamepreferencefragment;
    }

    /**
     * Passes the preference itself, not its context, to SettingsActivity.updateAllowRandomGames. Returning
     * true marks the click handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        SettingsActivity.updateAllowRandomGames(preference);
        return true;
    }
}
