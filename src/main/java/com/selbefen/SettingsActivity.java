package com.selbefen;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bookmarksforinstagram.R;

/**
 * Sets the folder that downloads are saved into.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the storage_dir preference that Prefs.getStorageDir reads.
        addPreferencesFromResource(R.xml.settings);
    }
}
