/*
 * Builds the About preference screen from an XML resource and attaches a click listener to each of
 * four preferences found by key string resources. A preference that is absent from the loaded
 * hierarchy is skipped, not treated as an error. onResume sets the action bar title each time the
 * screen comes back to the foreground.
 */
package com.galsario.foxpass.installer.preference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.os.Bundle;

import androidx.preference.Preference;

import app.deploy.AppActionHandler;
import app.deploy.DerEncoder;
import app.deploy.ValueHolder;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import prefs.PreferenceFragment;

import settings.AppInfo;
import settings.VersionClickListener;

public class FragmentAbout extends PreferenceFragment {
    public static final Logger log = LoggerFactory.getLogger(FragmentAbout.class);

    @Override
    public final void onStart() {
        // super.onStart runs, as the framework checks.
        super.onStart();
        log.trace("");
    }

    @Override
    public final void onResume() {
        super.onResume();
        log.trace("");
        // The cast fails if this fragment is hosted by anything other than an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(2131886364);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        log.trace("");
    }

    @Override
    public final void loadPreferences(String rootKey) {
        setPreferencesFromResource(2132082692, rootKey);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        log.trace("");
        // A single AppInfo built from the hosting activity is handed to the version listener.
        AppInfo appInfo = new AppInfo(getActivity());

        Preference version = findPreference(getString(2131886346));
        if(version != null) {
            // The summary shows this fixed string, not a version read from the installed package.
            String versionStr = "1.2.4";
            version.setSummary(versionStr);
            version.setOnPreferenceClickListener(new VersionClickListener(appInfo));
        }

        // Like the version entry, each of the following preferences gets its listener only when
        // its key is present.
        Preference ack = findPreference(getString(2131886345));
        if(ack != null) {
            ack.setOnPreferenceClickListener(new AppActionHandler(2,this));
        }

        Preference privacy = findPreference(getString(2131886344));
        if(privacy != null) {
            privacy.setOnPreferenceClickListener(new ValueHolder(this));
        }

        Preference writeDER = findPreference(getString(2131886338));
        if(writeDER != null) {
            writeDER.setOnPreferenceClickListener(new DerEncoder(this));
        }
    }
}
