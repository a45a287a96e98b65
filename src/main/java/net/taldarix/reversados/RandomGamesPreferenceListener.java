/*
 * Click listener for the random-games preference; it forwards each click to SettingsActivity.
 */
package net.taldarix.reversados;

import android.preference.Preference;

final class RandomGamesPreferenceListener implements Preference.OnPreferenceClickListener {
    /**
     * Stored, but never read by the click.
     */
    final SettingsActivity activity;

    RandomGamesPreferenceListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Delegates to the activity's static handler with the clicked preference itself.
        SettingsActivity.updateAllowRandomGames(preference);
        // Returning true reports the click as handled.
        return true;
    }
}
