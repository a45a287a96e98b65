package net.taldarix.reversados;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.exponentgames.reversados.R;

public class SettingsActivity$GooglePreferenceFragment extends PreferenceFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_google);
        SettingsActivity.signOutPreference = findPreference("signOutFromGoogle");
        if(SettingsActivity.signedIn)
            SettingsActivity.enableSignOutPreference();
        SettingsActivity.setPrefsInitialized();
    }
}
