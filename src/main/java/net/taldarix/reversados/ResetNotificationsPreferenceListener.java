/*
 * Preference click handler that clears the notification helper's stored registration for the
 * preference's context and confirms with a short toast; returning true marks the click as handled.
 */
package net.taldarix.reversados;

import android.preference.Preference;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.support.NotificationHelper;

final class ResetNotificationsPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity activity;

    ResetNotificationsPreferenceListener(SettingsActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        NotificationHelper.getInstance(preference.getContext()).clearRegistration();
        Toast.makeText(preference.getContext(), this.activity.getString(R.string.notifications_have_been_reset), Toast.LENGTH_SHORT).show();
        return true;
    }
}
