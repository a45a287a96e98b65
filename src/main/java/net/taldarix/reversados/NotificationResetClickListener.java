/*
 * Clears the stored notification registration when its preference is tapped, then confirms with a
 * short toast whose text comes from the owning fragment's resources.
 */
package net.taldarix.reversados;

import android.preference.Preference;
import android.widget.Toast;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.support.NotificationHelper;

final class NotificationResetClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.NotificationPreferenceFragment fragment;

    NotificationResetClickListener(SettingsActivity.NotificationPreferenceFragment notificationpreferencefragment)
    {
        fragment = notificationpreferencefragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // The preference's context is used both to reach NotificationHelper and to show the toast.
        NotificationHelper.getInstance(preference.getContext()).clearRegistration();
        Toast.makeText(preference.getContext(), fragment.getString(R.string.notifications_have_been_reset), Toast.LENGTH_SHORT).show();
        return true;
    }
}
