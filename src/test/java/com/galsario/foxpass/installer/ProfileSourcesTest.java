/*
 * Covers where a deploy profile can come from: a deep link, a config bundled in assets and a
 * managed configuration, plus the parser and merge rules. Each test starts MainActivity through
 * TestScreens, waits for the navigation destination the profile should lead to, then checks what
 * the repository saved and which API and login URLs are in use. The first company listed by
 * StubbedApp's server supplies the profile values.
 */
package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import app.deploy.DeployProfileParser;

import com.galsario.stub.StubServer;
import com.google.gson.JsonSyntaxException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class ProfileSourcesTest {
    private FoxpassInstallerApp app;
    private StubServer.Company company;

    @Before
    public void setUp() {
        app = (FoxpassInstallerApp) RuntimeEnvironment.getApplication();
        company = StubbedApp.server.companies().get(0);
    }

    /**
     * The logo counts as shown only once it is a BitmapDrawable holding a bitmap; a missing view
     * or an empty drawable does not count.
     */
    private static boolean showsLogo(ActivityController<MainActivity> controller) {
        ImageView logo = controller.get().findViewById(R.id.signin_logo_image);
        return logo != null && logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null;
    }

    @Test
    public void linkIsSavedAndEndsOnSignInWithTheLogo_thenASecondStartUsesTheSavedProfile() {
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn
                    && showsLogo(controller)));
            // The login URL in use is the one from the link's profile.
            assertEquals(StubbedApp.server.loginUrl(), controller.get().viewModel.loginUrlBuilder.baseUrl);
            assertEquals(company.profileId, app.repository.loadProfile().profileId);
        }
        // With the saved API URL cleared, the second start must restore it to the server's API URL
        // from the saved profile alone.
        app.repository.saveApiUrl(null);
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn));
            assertEquals(StubbedApp.server.apiUrl(), app.repository.serverSettings.baseUrl);
            assertEquals(StubbedApp.server.loginUrl(), controller.get().viewModel.loginUrlBuilder.baseUrl);
        }
    }

    @Test
    public void linkWithoutProfileIdEndsOnDownloadFailed() {
        // Replaces the query with only id=101 and the title, so the link carries no profile id.
        Uri link = TestScreens.link(company).buildUpon().clearQuery().appendQueryParameter("id", "101")
                .appendQueryParameter("title", company.name).build();
        try (ActivityController<MainActivity> controller = TestScreens.start(link)) {
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentDownloadFailed));
        }
    }

    @Test
    public void bundledConfigIsPostedAndItsWorkerReadsIt() throws Exception {
        // An asset config naming the company's id, profile, title, logo, login and API URLs.
        String json = "{\"company_id\":" + company.id + ",\"profile_id\":\"" + company.profileId
                + "\",\"company_title\":\"" + company.name + "\",\"logo_url\":\"" + StubbedApp.server.logoUrl(company)
                + "\",\"login_url\":\"" + StubbedApp.server.loginUrl() + "\",\"api_url\":\"" + StubbedApp.server.apiUrl() + "\"}";
        Context context = app;
        // With no asset present yet, the worker must report failure.
        assertEquals(ListenableWorker.Result.failure(), TestWorkerBuilder.from(context, DeployLoadAssetsConfigWork.class,
                Executors.newSingleThreadExecutor()).build().doWork());

        File apk = new File(app.getCacheDir(), "config.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + app.getString(R.string.config_assets_name)));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The asset is added as a package of its own, and taken away again after the test.
        AssetManager assets = app.getAssets();
        // getApkAssets snapshots the packages the AssetManager holds now, so finally can put back
        // exactly that set.
        Object shipped = AssetManager.class.getMethod("getApkAssets").invoke(assets);
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn));
            DeployProfileInfo shown = controller.get().viewModel.profileInfo.getValue();
            assertEquals(company.profileId, shown.profileId);
            assertEquals(StubbedApp.server.loginUrl(), shown.loginUrl);
            // Once the asset exists, the same worker reports success.
            assertEquals(ListenableWorker.Result.success(), TestWorkerBuilder.from(context, DeployLoadAssetsConfigWork.class,
                    Executors.newSingleThreadExecutor()).build().doWork());
        } finally {
            AssetManager.class.getMethod("setApkAssets", shipped.getClass(), boolean.class).invoke(assets, shipped, true);
        }
    }

    @Test
    public void managedConfigurationAppliesItsUrlsAndPostsAValidProfile() {
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            RestrictionsManager manager = (RestrictionsManager) controller.get().getSystemService(Context.RESTRICTIONS_SERVICE);
            Bundle bundle = new Bundle();
            // At first only URLs are set, the API URL with a v2/ suffix so the change is visible;
            // without a profile the screen stays on welcome.
            bundle.putString("API_URL", StubbedApp.server.apiUrl() + "v2/");
            bundle.putString("LOGIN_URL", "https://login.example.com/");
            shadowOf(manager).setApplicationRestrictions(bundle);
            // Pause then resume takes the activity through onResume with the restrictions in
            // place.
            controller.pause().resume();
            assertTrue(TestScreens.waitFor(() -> (StubbedApp.server.apiUrl() + "v2/").equals(app.repository.serverSettings.baseUrl)));
            assertEquals("https://login.example.com/", controller.get().viewModel.loginUrlBuilder.baseUrl);
            assertEquals(R.id.MainFragmentWelcome, TestScreens.destination(controller));

            // Adding the company, profile, title and logo keys and restoring the plain URLs turns
            // the configuration into a valid profile.
            bundle.putInt("COMPANY_ID", company.id);
            bundle.putString("PROFILE_ID", company.profileId);
            bundle.putString("COMPANY_TITLE", company.name);
            bundle.putString("LOGO_URL", StubbedApp.server.logoUrl(company));
            bundle.putString("API_URL", StubbedApp.server.apiUrl());
            bundle.putString("LOGIN_URL", StubbedApp.server.loginUrl());
            shadowOf(manager).setApplicationRestrictions(bundle);
            // As Android sends it when the administrator changes the managed configuration.
            app.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
            TestScreens.waitFor(() -> true);
            // The broadcast must lead to a MainActivity start with REORDER_TO_FRONT; delivering
            // that intent through newIntent is what moves the screen to sign-in.
            Intent relaunch = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
            assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
            controller.newIntent(relaunch);
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn));
            assertEquals(company.profileId, app.repository.loadProfile().profileId);
            assertEquals(StubbedApp.server.apiUrl(), app.repository.serverSettings.baseUrl);
            assertEquals(StubbedApp.server.loginUrl(), controller.get().viewModel.loginUrlBuilder.baseUrl);
        }
    }

    @Test
    public void profileRules() {
        // Parsing the company link gives a valid profile, and emptying apiUrl makes it invalid.
        DeployProfileInfo info = new DeployProfileParser(TestScreens.link(company)).deployProfile;
        assertTrue(info.isValid());
        info.apiUrl = "";
        assertFalse(info.isValid());

        DeployProfileInfo searched = new DeployProfileInfo();
        searched.companyTitle = "Other";
        searched.portalUrl = "https://portal.example.com/";
        searched.loginUrl = "https://login.example.com/";
        // merge keeps info's own company title and login URL and takes the portal URL from the
        // searched profile.
        info.merge(searched);
        assertEquals(company.name, info.companyTitle);
        assertEquals("https://portal.example.com/", info.portalUrl);
        assertEquals(StubbedApp.server.loginUrl(), info.loginUrl);

        Uri nonNumeric = Uri.parse("https://wifi.example.com/deploy?id=abc&profile_id=p");
        // A non-numeric id parses to company id -1 rather than failing.
        assertEquals(-1, new DeployProfileParser(nonNumeric).deployProfile.companyId);
        // Empty input yields no profile at all, while input with a second JSON value after the
        // first throws JsonSyntaxException.
        assertNull(new DeployProfileParser(new ByteArrayInputStream(new byte[0])).deployProfile);
        assertThrows(JsonSyntaxException.class, () -> new DeployProfileParser(
                new ByteArrayInputStream("{\"company_id\":1} {}".getBytes(StandardCharsets.UTF_8))));
    }
}
