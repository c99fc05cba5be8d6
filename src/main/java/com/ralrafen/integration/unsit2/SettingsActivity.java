package com.ralrafen.integration.unsit2;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Shows the preferences: the user's weight, which Calculator reads, and the Fitbit connection.
 */
public class SettingsActivity extends PreferenceActivity {

    CloudSyncer mCloudSyncer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        mCloudSyncer = new CloudSyncer(this);

        // Calculator reads "Weight" with getInt, so the entry is stored as an int and the
        // preference itself persists nothing. A non-numeric entry keeps the stored weight.
        findPreference("Weight").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int weight = Integer.parseInt(newValue.toString().trim());
                    PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit().putInt("Weight", weight).commit();
                } catch (NumberFormatException e) {
                    Log.v("Unsitx", "weight not saved: " + newValue);
                }
                return false;
            }
        });

        findPreference("Fitbit").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                mCloudSyncer.connectToFitBit();
                return true;
            }
        });
    }
}
