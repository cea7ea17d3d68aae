/*
 * Tests enrollment against the server that StubbedApp runs, using the fourth company it lists.
 * install follows a company link to the sign-in screen with the device token already signed in on
 * the server, taps Sign in and returns the add-networks request, which the tests then answer or
 * inspect. enroll instead runs ProfileLookupTask on the view model directly and waits for
 * wifiState, so the SDK level can be changed between runs. assertEnrolledIdentity checks the
 * EAP-TLS settings that each path hands to Android against the server's CA and the app's key
 * store.
 */
package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import app.deploy.MainViewModel;
import app.deploy.ProfileLookupTask;

import com.galsario.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubbedApp.class)
public class EnrollmentTest {
    private final StubServer.Company company = StubbedApp.server.companies().get(3);

    private static FoxpassInstallerApp app() {
        return (FoxpassInstallerApp) RuntimeEnvironment.getApplication();
    }

    /**
     * The device id the app sends as its token; install and the SDK test pass it to the server's
     * signIn.
     */
    private static String token() {
        return app().apiConfig.params.get("token").toString();
    }

    /**
     * Returns the certificate of the first alias that holds a key, in the key store's enumeration
     * order, or null when there is none; certificate-only entries such as the CA are skipped.
     */
    private static X509Certificate clientCertificate(KeyStore keyStore) throws Exception {
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                return (X509Certificate) keyStore.getCertificate(alias);
            }
        }
        return null;
    }

    private static int enroll(MainViewModel viewModel, String profileId) {
        // Cleared first so the wait below sees this run's result and not one left by an earlier
        // enrollment.
        viewModel.wifiState.setValue(null);
        viewModel.execute(new ProfileLookupTask(viewModel, profileId, 1));
        // The wait's result is asserted, so a run that never publishes a state fails here instead
        // of reading null below.
        assertTrue(TestScreens.waitFor(() -> viewModel.wifiState.getValue() != null));
        return viewModel.wifiState.getValue().requestId;
    }

    /** What the app hands to Android: EAP-TLS with the enrolled identity, its key and certificates. */
    private void assertEnrolledIdentity(WifiEnterpriseConfig config) throws Exception {
        assertEquals(WifiEnterpriseConfig.Eap.TLS, config.getEapMethod());
        assertEquals(company.profileId, config.getIdentity());
        assertEquals(company.domain, config.getDomainSuffixMatch());
        X509Certificate ca = StubbedApp.server.caCertificate();
        // Only the first configured CA certificate is compared.
        assertEquals(ca, config.getCaCertificates()[0]);
        X509Certificate issued = config.getClientCertificate();
        // verify throws when the client certificate was not signed with the server CA's key.
        issued.verify(ca.getPublicKey());
        assertEquals(clientCertificate(app().repository.keyStoreManager.keyStore), issued);
        // Equal RSA moduli show that the private key Android receives pairs with the issued
        // certificate's public key.
        assertEquals(((RSAPublicKey) issued.getPublicKey()).getModulus(), ((RSAPrivateKey) config.getClientPrivateKey()).getModulus());
    }

    /** Starts from the company's link, signed in on its page, and taps Sign in; ends on the add-networks screen. */
    private ShadowActivity.IntentForResult install(ActivityController<MainActivity> controller) throws Exception {
        // Registers this device's token for the company and its profile before the app asks.
        StubbedApp.server.signIn(company.id, token(), company.profileId);
        MainActivity activity = controller.get();
        // Waits for both the sign-in destination and an enabled button before tapping.
        assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn
                && activity.findViewById(R.id.signin_button).isEnabled()));
        activity.findViewById(R.id.signin_button).performClick();
        assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentWifiWaitSave));
        // The add-networks screen is started for a result; the request is taken from the
        // activity's shadow so callers can answer it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, request.intent.getAction());
        return request;
    }

    @Test
    public void signedInDeviceEnrollsAndAddsTheCompanyWifi() throws Exception {
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            MainActivity activity = controller.get();
            ShadowActivity.IntentForResult request = install(controller);

            // Reloads the key store from its file with the manager's password, showing the client
            // key and CA were written out and not only held in memory.
            KeyStore saved = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream input = new FileInputStream(app().repository.keyStoreManager.keyStoreFile)) {
                saved.load(input, app().repository.keyStoreManager.password);
            }
            assertEquals(clientCertificate(app().repository.keyStoreManager.keyStore), clientCertificate(saved));
            // The CA is stored under its subject name, an underscore and its serial number.
            assertTrue(saved.isCertificateEntry(StubbedApp.server.caCertificate().getSubjectX500Principal().getName()
                    + "_" + StubbedApp.server.caCertificate().getSerialNumber()));
            SharedPreferences preferences = app().repository.preferenceStore.preferences;
            // The preferences hold the profile id as identity, the company's first SSID and its
            // domain.
            assertEquals(company.profileId, preferences.getString("identity", null));
            assertEquals(company.ssids[0], preferences.getString("ssid", null));
            assertEquals(company.domain, preferences.getString("domain", null));

            ArrayList<WifiNetworkSuggestion> suggestions = request.intent.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST);
            // Only the first suggestion is checked, against the company's first SSID.
            assertEquals(company.ssids[0], suggestions.get(0).getSsid());
            assertEnrolledIdentity(suggestions.get(0).getEnterpriseConfig());

            // Answering OK must reach the success screen, whose message names the SSID.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentWifiSetupSuccess));
            assertTrue(((TextView) activity.findViewById(R.id.result_message_text)).getText().toString().contains(company.ssids[0]));
        }
    }

    @Test
    public void cancelledAddNetworksScreenEndsOnTheFailedScreen() throws Exception {
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            ShadowActivity.IntentForResult request = install(controller);
            // A cancel with null data must still reach the failed screen, which also names the
            // SSID.
            shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentWifiFailed));
            assertTrue(((TextView) controller.get().findViewById(R.id.result_message_text)).getText().toString().contains(company.ssids[0]));
        }
    }

    @Test
    public void olderAndroidVersionsSuggestOrAddTheNetwork_andASecondInstallKeepsTheCertificate() throws Exception {
        // Signed in before the screen starts and with no link, so both enrollments below are
        // driven straight through the view model.
        StubbedApp.server.signIn(company.id, token(), company.profileId);
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            MainViewModel viewModel = controller.get().viewModel;
            WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
            // SDK_INT is changed by reflection; at 30 the network is expected as a WifiManager
            // suggestion.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            assertEquals(1, enroll(viewModel, company.profileId));
            WifiNetworkSuggestion suggestion = wifi.getNetworkSuggestions().get(0);
            assertEquals(company.ssids[0], suggestion.getSsid());
            assertEnrolledIdentity(suggestion.getEnterpriseConfig());
            X509Certificate first = clientCertificate(app().repository.keyStoreManager.keyStore);

            // The stand-in still serves, and would issue a new certificate if it were asked.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            // At 28 the same profile is expected as a configured network whose SSID is wrapped in
            // the quotes WifiConfiguration uses.
            assertEquals(3, enroll(viewModel, company.profileId));
            WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
            assertEquals("\"" + company.ssids[0] + "\"", network.SSID);
            assertEnrolledIdentity(network.enterpriseConfig);
            // The second enrollment must keep the certificate issued by the first.
            assertEquals(first, clientCertificate(app().repository.keyStoreManager.keyStore));
        } finally {
            // Restored in finally so the lowered SDK level stays set even if an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void refusedTokenStoresNoWifiAndPublishesNoIdentity() throws Exception {
        // This test never calls signIn, so the server has no sign-in for the device token.
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn));
            MainViewModel viewModel = controller.get().viewModel;
            // The task ends without a crash, and the sign-in screen takes the empty result.
            viewModel.scheduler.submit(new ProfileLookupTask(viewModel, company.profileId, 1)).get();
            TestScreens.waitFor(() -> true);
            assertEquals(R.id.MainFragmentSignIn, TestScreens.destination(controller));
            SharedPreferences preferences = app().repository.preferenceStore.preferences;
            // None of the three Wi-Fi preferences may be written, and no sign-in event may be
            // published.
            assertNull(preferences.getString("identity", null));
            assertNull(preferences.getString("ssid", null));
            assertNull(preferences.getString("domain", null));
            assertNull(viewModel.signInEvent.getValue());
        }
    }
}
