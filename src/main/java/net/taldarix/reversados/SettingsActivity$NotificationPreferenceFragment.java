package net.taldarix.reversados;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.exponentgames.reversados.R;

public class SettingsActivity$NotificationPreferenceFragment extends PreferenceFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notification);
        SettingsActivity.bindPreferenceSummary(findPreference("notifications_ringtone"));
        findPreference("repair_notifications").setOnPreferenceClickListener(new NotificationResetClickListener(this));
    }
}
