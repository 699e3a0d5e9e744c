/*
 * Shows the preference screen inflated from res/xml/preference.xml, whose values are kept in the
 * default shared preferences that PlayBoyActivity reads.
 */
package net.brironix.app.playboy.screensaver;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import net.brironix.app.mediaviewer.R;

/**
 * The screensaver's settings: res/xml/preference.xml.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
    }
}
