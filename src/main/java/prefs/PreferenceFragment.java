package prefs;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/** A preference screen whose preferences are loaded in loadPreferences. */
public abstract class PreferenceFragment extends PreferenceFragmentCompat {
    public abstract void loadPreferences(String rootKey);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        loadPreferences(rootKey);
    }
}
