/*
 * Robolectric tests of the app's support paths. They cover contact-us, which shares the app log
 * through its content provider, the help and Wi-Fi settings intents, the options menu whose
 * settings item shows only in development mode, and the About page with its version, links,
 * acknowledgement web page and seven-tap switch. They also check that the API URL preference is
 * read again by FoxpassInstallerApp.onCreate. Started activities are read through nextStarted,
 * which takes them off Robolectric's queue, so each check sees the intent from the step just
 * before it. Development mode is the KEY_ENABLE_DEVELOPMENT boolean in the default shared
 * preferences.
 */
package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.galsario.foxpass.installer.preference.FragmentAcknowledgement;
import com.galsario.foxpass.installer.preference.PreferenceViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.android.AndroidContextUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class SupportTest {
    /**
     * Removes and returns the oldest intent not yet read, or null when none was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void contactUsSendsTheAppsLogAndHelpOpensTheHelpPage() throws Exception {
        // Logging is set up again for this test's Application, as a new app process does.
        LoggerContext logging = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset clears the logger context left by an earlier test. setupProperties fills the
        // Android properties for the current Application, and autoConfig loads the logging
        // configuration again.
        logging.reset();
        new AndroidContextUtil().setupProperties(logging);
        new ContextInitializer(logging).autoConfig();
        // new FileWriter fails if log/ does not exist, so this step relies on the logging
        // configuration having made that folder. The file is not a log, and the check below
        // expects it to be left out of the share.
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log/notes.txt");
        try (FileWriter writer = new FileWriter(notes)) {
            writer.write("not a log\n");
        }
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            // Calls the handler directly with a RoboMenuItem that has only the item id, rather
            // than tapping the toolbar.
            controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_contact_us));
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the real send intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            // Without the read-grant flag, the app picked from the chooser could not open the
            // content URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // Exactly one URI is expected, so installer.log is shared and notes.txt in the same
            // folder is not.
            assertEquals(List.of(Uri.parse("content://com.galsario.foxpass.installer.provider/log/installer.log")), uris);
            try (InputStream shared = controller.get().getContentResolver().openInputStream(uris.get(0))) {
                // Reading through the content resolver shows the provider serves the file, and
                // that the log holds a line written while the app started.
                assertTrue(new String(shared.readAllBytes(), StandardCharsets.UTF_8).contains("handle cached company info"));
            }

            controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
            Intent help = nextStarted();
            assertEquals(Intent.ACTION_VIEW, help.getAction());
            assertEquals(controller.get().getString(R.string.help_page_url), help.getDataString());
        }
    }

    @Test
    public void wifiSettingsButtonOpensTheWifiSettings() {
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            // Navigates straight to the Wi-Fi failed page. The looper run that follows lets the
            // fragment's view exist before the button is looked up.
            controller.get().navController.navigate(R.id.MainFragmentWifiFailed);
            TestScreens.waitFor(() -> true);
            controller.get().findViewById(R.id.btn_failed_wifi_settings).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        }
    }

    @Test
    public void menuShowsSettingsOnlyForDevelopmentAndLeadsToItsScreens() {
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            MainActivity activity = controller.get();
            TestScreens.waitFor(() -> true);
            Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            // onPrepareOptionsMenu is called by hand here and after the preference change below,
            // because nothing else refreshes the menu in this test.
            activity.onPrepareOptionsMenu(menu);
            assertFalse(menu.findItem(R.id.action_settings).isVisible());
            assertTrue(menu.findItem(R.id.action_about).isVisible());

            activity.onOptionsItemSelected(menu.findItem(R.id.action_about));
            // About opens PreferenceViewActivity with the extra tag "about", while settings opens
            // the same activity with no tag.
            assertEquals("about", nextStarted().getStringExtra("tag"));
            // Search starts no activity; it navigates MainActivity to the search page.
            activity.onOptionsItemSelected(menu.findItem(R.id.action_search));
            assertEquals(R.id.DeployProfileFragment, TestScreens.destination(controller));

            // commit writes synchronously, so the next onPrepareOptionsMenu already sees
            // development mode on.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("KEY_ENABLE_DEVELOPMENT", true).commit();
            activity.onPrepareOptionsMenu(menu);
            assertTrue(menu.findItem(R.id.action_settings).isVisible());
            activity.onOptionsItemSelected(menu.findItem(R.id.action_settings));
            Intent settings = nextStarted();
            assertEquals(PreferenceViewActivity.class.getName(), settings.getComponent().getClassName());
            assertFalse(settings.hasExtra("tag"));
        }
    }

    /**
     * Returns the fragment now in the nav_acknowledgement container, cast to the preference screen
     * that both the about and settings pages show.
     */
    private static PreferenceFragmentCompat shown(PreferenceViewActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.nav_acknowledgement);
    }

    @Test
    public void aboutShowsTheVersionOpensItsLinksAndSevenTapsEnableDevelopment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferenceViewActivity.class).putExtra("tag", "about");
        try (ActivityController<PreferenceViewActivity> controller = Robolectric.buildActivity(PreferenceViewActivity.class, intent).setup()) {
            PreferenceViewActivity activity = controller.get();
            assertEquals(activity.getString(R.string.title_about), activity.getSupportActionBar().getTitle().toString());
            Preference version = shown(activity).findPreference(activity.getString(R.string.pref_key_about_version));
            // The version row's summary is expected to be the app's version name.
            assertEquals("1.2.4", version.getSummary().toString());
            // Each pass checks the flag is still false before tapping. The flag may therefore only
            // turn on with the seventh tap, not earlier.
            for (int i = 0; i < 7; i++) {
                assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_ENABLE_DEVELOPMENT", false));
                version.performClick();
            }
            assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_ENABLE_DEVELOPMENT", false));

            shown(activity).findPreference(activity.getString(R.string.pref_key_about_terms)).performClick();
            assertEquals(activity.getString(R.string.about_terms_url), nextStarted().getDataString());
            shown(activity).findPreference(activity.getString(R.string.pref_key_about_privacy)).performClick();
            assertEquals(activity.getString(R.string.about_privacy_url), nextStarted().getDataString());

            // The acknowledgement page replaces the preference screen in the same container, as
            // the instanceof check shows.
            shown(activity).findPreference(activity.getString(R.string.pref_key_about_acknowledgement)).performClick();
            TestScreens.waitFor(() -> true);
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.nav_acknowledgement);
            assertTrue(page instanceof FragmentAcknowledgement);
            WebView webView = activity.findViewById(R.id.acknowledgement_web_view);
            // The last URL loaded into the WebView is passed to the client's
            // shouldInterceptRequest, so the page is served by the app and not fetched.
            String url = shadowOf(webView).getLastLoadedUrl();
            WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView,
                    new android.webkit.WebResourceRequest() {
                        public Uri getUrl() { return Uri.parse(url); }
                        public boolean isForMainFrame() { return true; }
                        public boolean isRedirect() { return false; }
                        public boolean hasGesture() { return false; }
                        public String getMethod() { return "GET"; }
                        public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
                    });
            assertEquals("text/html", response.getMimeType());
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one string.
            String served = new Scanner(response.getData(), StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(served.contains("Bouncy Castle"));
            // Back must return to a preference screen in the container, not close the activity.
            activity.getOnBackPressedDispatcher().onBackPressed();
            TestScreens.waitFor(() -> true);
            assertTrue(shown(activity) != null);
        }
    }

    @Test
    public void apiUrlSetInSettingsIsUsedAfterARestart() {
        // With no tag extra, the activity shows the settings screen that holds the API URL
        // preference.
        try (ActivityController<PreferenceViewActivity> controller = Robolectric.buildActivity(PreferenceViewActivity.class).setup()) {
            PreferenceViewActivity activity = controller.get();
            EditTextPreference apiUrl = shown(activity).findPreference(activity.getString(R.string.foxpass_pref_key_external_api_url));
            // EditTextPreference.setText saves the value in the default shared preferences.
            apiUrl.setText("https://api.example.com/v1/");
        }
        // Calling onCreate again on the running Application acts as a restart. After it, the
        // repository's base URL must be the saved preference.
        FoxpassInstallerApp app = (FoxpassInstallerApp) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertEquals("https://api.example.com/v1/", app.repository.serverSettings.baseUrl);
    }
}
