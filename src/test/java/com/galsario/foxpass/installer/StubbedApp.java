package com.galsario.foxpass.installer;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.preference.PreferenceManager;

import com.galsario.stub.StubServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * The app as tests and the launcher run it: before the app starts, the stand-in company API is
 * started on a free loopback port and the API-URL setting points at it, as a user would set it.
 */
public class StubbedApp extends FoxpassInstallerApp {
    public static StubServer server;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            if (server == null) {
                server = new StubServer();
                server.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The view-model factory keeps the first Application it was given; each test has its own.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "_instance", null);
        PreferenceManager.getDefaultSharedPreferences(base).edit()
                .putString(base.getString(R.string.foxpass_pref_key_external_api_url), server.apiUrl()).commit();
    }

    /** WorkManager's own tasks, and so its database, don't run here: tests run the Worker itself. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setTaskExecutor(task -> { }).build();
    }
}
