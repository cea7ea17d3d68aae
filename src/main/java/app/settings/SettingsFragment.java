/*
 * Shows the settings preference screen from the preferences_settings XML and attaches an
 * AppActionHandler click listener to its About entry. onResume sets the action bar title again
 * each time the screen comes back to the foreground.
 */
package app.settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import app.deploy.AppActionHandler;

import com.galsario.foxpass.installer.R;

import prefs.PreferenceFragment;

/**
 * The settings screen: the API URL and an entry that opens the About screen.
 */
public class SettingsFragment extends PreferenceFragment {
    public static final Logger logger = LoggerFactory.getLogger(SettingsFragment.class);

    @Override
    public final void loadPreferences(String rootKey) {
        setPreferencesFromResource(R.xml.preferences_settings, rootKey);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logger.trace("");

        // findPreference gives null when the key is absent from the inflated screen, so the
        // listener is attached only if the entry exists.
        Preference about = findPreference(getString(R.string.pref_key_settings_about));
        if (about != null) {
            // any kind other than 2 opens the About screen on the back stack
            about.setOnPreferenceClickListener(new AppActionHandler(1, this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        logger.trace("");
        // The cast requires the host activity to be an AppCompatActivity; the title is left unset
        // when there is no action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.action_settings);
        }
    }
}
