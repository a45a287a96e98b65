package net.taldarix.reversados;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.exponentgames.reversados.R;

public class SettingsActivity$GamePreferenceFragment extends PreferenceFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_game);
        findPreference("allowRandomGames").setOnPreferenceClickListener(new GamePreferenceClickListener(this));
    }
}
