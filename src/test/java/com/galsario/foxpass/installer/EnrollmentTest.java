package com.galsario.foxpass.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.security.KeyStore;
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

    private static String token() {
        return app().apiConfig.params.get("token").toString();
    }

    private static X509Certificate clientCertificate(KeyStore keyStore) throws Exception {
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                return (X509Certificate) keyStore.getCertificate(alias);
            }
        }
        return null;
    }

    private static int enroll(MainViewModel viewModel, String profileId) {
        viewModel.wifiState.setValue(null);
        viewModel.execute(new ProfileLookupTask(viewModel, profileId, 1));
        assertTrue(TestScreens.waitFor(() -> viewModel.wifiState.getValue() != null));
        return viewModel.wifiState.getValue().requestId;
    }

    @Test
    public void signedInDeviceEnrollsAndAddsTheCompanyWifi() throws Exception {
        StubbedApp.server.signIn(company.id, token(), company.profileId);
        try (ActivityController<MainActivity> controller = TestScreens.start(TestScreens.link(company))) {
            MainActivity activity = controller.get();
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentSignIn
                    && activity.findViewById(R.id.signin_button).isEnabled()));
            activity.findViewById(R.id.signin_button).performClick();
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentWifiWaitSave));

            KeyStore saved = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream input = new FileInputStream(app().repository.keyStoreManager.keyStoreFile)) {
                saved.load(input, app().repository.keyStoreManager.password);
            }
            X509Certificate issued = clientCertificate(saved);
            issued.verify(StubbedApp.server.caCertificate().getPublicKey());
            assertTrue(saved.isCertificateEntry(StubbedApp.server.caCertificate().getSubjectX500Principal().getName()
                    + "_" + StubbedApp.server.caCertificate().getSerialNumber()));
            SharedPreferences preferences = app().repository.preferenceStore.preferences;
            assertEquals(company.profileId, preferences.getString("identity", null));
            assertEquals(company.ssids[0], preferences.getString("ssid", null));
            assertEquals(company.domain, preferences.getString("domain", null));

            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_WIFI_ADD_NETWORKS, request.intent.getAction());
            ArrayList<WifiNetworkSuggestion> suggestions = request.intent.getParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST);
            assertEquals(company.ssids[0], suggestions.get(0).getSsid());

            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
            assertTrue(TestScreens.waitFor(() -> TestScreens.destination(controller) == R.id.MainFragmentWifiSetupSuccess));
            assertTrue(((TextView) activity.findViewById(R.id.result_message_text)).getText().toString().contains(company.ssids[0]));
        }
    }

    @Test
    public void olderAndroidVersionsSuggestOrAddTheNetwork_andASecondInstallAsksTheApiNothing() throws Exception {
        StubbedApp.server.signIn(company.id, token(), company.profileId);
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            MainViewModel viewModel = controller.get().viewModel;
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            assertEquals(1, enroll(viewModel, company.profileId));
            assertEquals(company.ssids[0], viewModel.wifiConnector.suggestionSsid);

            app().repository.setServerUrl("http://127.0.0.1:1/");
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            assertEquals(3, enroll(viewModel, company.profileId));
            assertEquals(company.ssids[0], viewModel.wifiConnector.networkSsid);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void refusedTokenStoresNoIdentityAndFails() {
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            assertEquals(4, enroll(controller.get().viewModel, company.profileId));
            assertNull(app().repository.preferenceStore.preferences.getString("identity", null));
        }
    }

    @Test
    public void certificateIssuedForAnotherKeyIsNotPutOnTheKey() throws Exception {
        // An API that answers with a certificate for another key (the CA's own).
        String caPem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(
                StubbedApp.server.caCertificate().getEncoded()) + "\n-----END CERTIFICATE-----\n";
        byte[] answer = new Gson().toJson(Map.of("client_certificate", caPem, "server_cas", List.of(caPem),
                "ssid", List.of("Other"), "domain", "other.example.com")).getBytes(StandardCharsets.UTF_8);
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        api.start();
        try (ActivityController<MainActivity> controller = TestScreens.start(null)) {
            app().repository.setServerUrl("http://127.0.0.1:" + api.getAddress().getPort() + "/");
            enroll(controller.get().viewModel, company.profileId);
            X509Certificate kept = clientCertificate(app().repository.keyStoreManager.keyStore);
            assertEquals("CN=" + company.profileId, kept.getIssuerX500Principal().getName());
            assertEquals(kept.getSubjectX500Principal(), kept.getIssuerX500Principal());
        } finally {
            api.stop(0);
        }
    }
}
