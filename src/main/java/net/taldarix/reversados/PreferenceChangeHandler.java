/*
 * Change listener that copies a preference's new value into its summary. For a ringtone
 * preference, it also passes the chosen sound's URI to GcmIntentService.setRingtoneUri. It returns
 * true in every case, so each change is accepted and stored.
 */
package net.taldarix.reversados;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.RingtonePreference;

import net.taldarix.connectivity.gcm.GcmIntentService;

/**
 * Shows a preference's new value as its summary; a ringtone shows its title (empty is the default sound)
 * and becomes the sound of the next notification.
 */
final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        // The value must be non-null, since toString is called on it before any check.
        String stringValue = value.toString();
        if (preference instanceof RingtonePreference) {
            // An empty value maps to the system default notification sound, so the summary shows
            // that sound's title instead of nothing.
            Uri uri = stringValue.length() == 0
                    ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(stringValue);
            GcmIntentService.setRingtoneUri(uri.toString());
            Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), uri);
            // If no Ringtone can be made from the URI, the summary is cleared to null.
            preference.setSummary(ringtone == null ? null : ringtone.getTitle(preference.getContext()));
        } else {
            preference.setSummary(stringValue);
        }
        return true;
    }
}
