package net.taldarix.reversados;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.exponentgames.reversados.R;

public class SettingsActivity$GeneralPreferenceFragment extends PreferenceFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_user);
        SettingsActivity.bindPreferenceSummary(findPreference("username"));
        findPreference("deleteUserdata").setOnPreferenceClickListener(new GeneralResetClickListener(this));
        findPreference("changePassword").setOnPreferenceClickListener(new GeneralPreferenceClickListener(this));
        findPreference("updateAvatar").setOnPreferenceClickListener(new GeneralClearClickListener(this));
        findPreference("manageSessions").setOnPreferenceClickListener(new GeneralActionClickListener(this));
        findPreference("viewAnnounce").setOnPreferenceClickListener(new GeneralOpenClickListener(this));
    }
}
