package com.galsario.foxpass.installer.preference;

import logging.Logger;
import logging.LoggerFactory;

import android.os.Bundle;

import androidx.preference.Preference;

import app.deploy.AppActionHandler;
import app.deploy.DerEncoder;
import controller.PreferenceHandler;

import support.ActionBar;
import support.BaseActivity;

import prefs.PreferenceFragment;

import settings.AppInfo;
import settings.VersionClickListener;

public class FragmentAbout extends PreferenceFragment {
    public static final Logger log = LoggerFactory.getLogger(FragmentAbout.class);

    @Override
    public final void onStart() {
        // mCalled is set directly. This satisfies the framework check that super.onStart ran,
        // without running it.
        this.mCalled = true;
        log.trace("");
    }

    @Override
    public final void onResume() {
        super.onResume();
        log.trace("");
        // The cast fails if this fragment is hosted by anything other than a BaseActivity.
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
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
        // appInfo is used only by the version click listener.
        AppInfo appInfo = new AppInfo(getActivity());

        // mPreferenceScreen must already be filled by super.onCreate, or these lookups throw
        // NullPointerException. A key absent from the XML returns null, and that item is skipped.
        Preference version = mPreferenceManager.mPreferenceScreen.findPreference(getString(2131886346));
        if(version != null) {
            // The summary is fixed text, not read from appInfo.
            String versionStr = "1.2.4";
            version.setSummary(versionStr);
            version.mOnClickListener = new VersionClickListener(appInfo);
        }

        Preference ack = mPreferenceManager.mPreferenceScreen.findPreference(getString(2131886345));
        if(ack != null) {
            ack.mOnClickListener = new AppActionHandler(2,this);
        }

        Preference privacy = mPreferenceManager.mPreferenceScreen.findPreference(getString(2131886344));
        if(privacy != null) {
            privacy.mOnClickListener = new PreferenceHandler(this);
        }

        Preference writeDER = mPreferenceManager.mPreferenceScreen.findPreference(getString(2131886338));
        if(writeDER != null) {
            writeDER.mOnClickListener = new DerEncoder(this);
        }
    }
}
