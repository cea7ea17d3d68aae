/*
 * Runs one of four jobs against the shared MainViewModel, chosen by kind. Kind 0 opens the sign-in
 * page in a custom tab; kind 1 merges, saves and resolves an incoming profile; kind 2 loads the
 * profile's company logo; any other value installs Wi-Fi enterprise credentials by a path chosen
 * from the API level. The untyped data and payload fields carry that job's inputs, so each branch
 * casts them to the types it expects, and a mismatched pair fails with ClassCastException. The
 * Wi-Fi branch stores its SuggestionHandler on the shared WifiConnector and reports results back
 * through it.
 */
package app.deploy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.MainFragmentSignIn;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Request;
import app.task.WifiSuggestionBuilder;
import androidx.browser.customtabs.CustomTabsIntent;
import callback.ActivityResultCallback;
import callback.HandlerCallback;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import app.callback.LogoCallback;
import org.slf4j.Logger;
import ui.FragmentRef;
import callback.ProfileCallback;
import util.TextUtil;

public final class ProfileTask implements Runnable {

    public final MainViewModel manager;

    /**
     * A DeployProfileInfo for kinds 0 to 2, and a WifiCredentials for any other kind.
     */
    public final Object data;

    /**
     * The AppActionHandler for kind 0, the source Uri for kind 1 (only logged), the Runnable to
     * run once a logo is set for kind 2, and the SuggestionHandler for results for any other kind.
     */
    public final Object payload;

    public final int kind;

    /**
     * Shortcut for kind 1, the incoming-profile job.
     */
    public ProfileTask(MainViewModel manager, Uri uri, DeployProfileInfo info) {
        this.kind = 1;
        this.manager = manager;
        this.payload = uri;
        this.data = info;
    }

    public ProfileTask(MainViewModel manager, Object data, Object payload, int kind) {
        this.manager = manager;
        this.data = data;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch(kind) {
        case 0:
            final DeployProfileInfo loginInfo = (DeployProfileInfo)data;
            MainViewModel.logger.trace("onHandleLogin profileInfo:{}", loginInfo);
            // Writes companyId and profile_id into the view model's shared builder, so they
            // persist for later builds and a new profile id replaces the previous one.
            LoginUrlBuilder urlBuilder = manager.loginUrlBuilder;
            int companyId = loginInfo.companyId;
            LoginUrlBuilder.LOG.trace("companyId:{}", companyId);
            urlBuilder.companyId = companyId;
            String profileId = loginInfo.profileId;
            LoginUrlBuilder.LOG.trace("profileId:{}", profileId);
            HashMap params = urlBuilder.params;
            params.put("profile_id", profileId);
            URL loginUrl = null;
            try {
                URL baseUrl = new URL(urlBuilder.baseUrl);
                StringBuilder query = new StringBuilder();
                // Each pair is appended as &key=value with the value URI-encoded; HashMap
                // iteration order is unspecified, so the order of parameters in the URL is not
                // fixed.
                for (String key : (Set<String>) params.keySet()) {
                    String value = (String) params.get(key);
                    query.append("&");
                    query.append(key);
                    query.append("=");
                    query.append(Uri.encode(value));
                }
                // The first separator starts the query string
                String queryString = query.toString().replaceFirst("&", "?");
                // Example: companyId 42 and the single pair profile_id=abc give "&profile_id=abc",
                // then "?profile_id=abc", and finally the file "/byod/42/auth/?profile_id=abc".
                String path = "/byod/" + urlBuilder.companyId + "/auth/";
                String file = !queryString.isEmpty() ? path + queryString : path;
                // Only the protocol, host and port come from the base URL, and any path or query
                // on it is dropped; getPort returns -1 when no port is given, which keeps the
                // scheme's default.
                URL builtUrl = new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), file);
                LoginUrlBuilder.LOG.trace("url:<{}>", builtUrl);
                loginUrl = builtUrl;
            } catch (MalformedURLException e) {
                LoginUrlBuilder.LOG.warn("Failed to build login url - {}", e.getMessage());
            }
            AppActionHandler handler = (AppActionHandler)payload;
            // The page opens only when a handler was supplied; its target must wrap a
            // MainFragmentSignIn, and requireContext throws if that fragment is not attached.
            if (handler != null) {
                MainFragmentSignIn.logger.trace("url=<{}>", loginUrl);
                new CustomTabsIntent.Builder().build().launchUrl(
                        ((MainFragmentSignIn) ((FragmentRef) handler.target).fragment).requireContext(),
                        Uri.parse(loginUrl.toString()));
            }
            break;
        case 1:
            MainViewModel.logger.trace("onHandleUri uri:<{}>", (Uri)payload);
            // The incoming profile is merged with stored data first, and the merged result, not
            // the raw input, is what gets saved, resolved and published.
            final DeployProfileInfo profileInfo = manager.profileManager.mergeProfile((DeployProfileInfo)data);
            manager.profileManager.saveProfile(profileInfo);
            manager.resolveProfile(profileInfo, new ProfileCallback(this, 21, profileInfo));
            manager.profileInfo.postValue(profileInfo);
            break;
        case 2:
            final DeployProfileInfo profile = (DeployProfileInfo)data;
            MainViewModel.logger.trace("onResolveProfile profile:<{}>", profile);

            // Load logo image from the cache or from its URL
            if (!TextUtil.isEmpty(profile.companyLogo)) {
                BitmapCache loader = manager.logoLoader;
                String logoUrl = profile.companyLogo;
                LogoCallback logoCallback = new LogoCallback(28, this);
                BitmapCache.LOG.trace("url=<{}>", logoUrl);
                String key = BitmapCache.digestHex(logoUrl.getBytes(StandardCharsets.UTF_8));
                Bitmap cachedBitmap = (Bitmap) loader.memoryCache.get(key);
                // A memory-cache hit hands the bitmap to the callback synchronously; a miss starts
                // an asynchronous OkHttp fetch handled by a BitmapCacheCallback that gets the
                // loader, key and callback.
                if (cachedBitmap != null) {
                    BitmapCache.LOG.trace("load bitmap:{}", cachedBitmap);
                    logoCallback.accept(cachedBitmap);
                } else {
                    Request.Builder requestBuilder = new Request.Builder();
                    // Websocket schemes are fetched over HTTP(S)
                    if (logoUrl.regionMatches(true, 0, "ws:", 0, 3)) {
                        logoUrl = "http:".concat(logoUrl.substring(3));
                    } else if (logoUrl.regionMatches(true, 0, "wss:", 0, 4)) {
                        logoUrl = "https:".concat(logoUrl.substring(4));
                    }
                    // HttpUrl.get accepts only http and https and throws IllegalArgumentException
                    // for any other scheme or malformed text.
                    HttpUrl httpUrl = HttpUrl.get(logoUrl);
                    requestBuilder.url(httpUrl);
                    requestBuilder.method("GET", null);
                    Request request = requestBuilder.build();
                    OkHttpClient client = loader.client;
                    client.newCall(request).enqueue(new BitmapCacheCallback(loader, key, logoCallback));
                }
            }

            // Load logo image from the embedded bytes
            byte[] logoData = profile.companyLogoBitmapData;
            if (logoData != null) {
                BitmapCache loader = manager.logoLoader;
                BitmapCache.LOG.trace("data={}", logoData.length);
                String key = BitmapCache.digestHex(logoData);
                // The cache lookup result is stored straight onto the profile, and the bytes are
                // decoded only on a miss.
                if ((profile.companyLogoBitmap = (Bitmap) loader.memoryCache.get(key)) == null) {
                    byte[] bitmapData = profile.companyLogoBitmapData;
                    BitmapCache decodeLoader = manager.logoLoader;
                    BitmapCache.LOG.trace("data={}", bitmapData.length);
                    String decodeKey = BitmapCache.digestHex(bitmapData);
                    // decodeByteArray returns null for bytes it cannot decode; then nothing is
                    // cached and companyLogoBitmap stays null.
                    Bitmap decoded = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                    if (decoded != null) decodeLoader.memoryCache.put(decodeKey, decoded);
                    BitmapCache.LOG.trace("cache bitmap:{}", decoded);
                    profile.companyLogoBitmap = decoded;
                }
            }

            // The payload Runnable runs only if a bitmap is on the profile at this point; a URL
            // fetch enqueued above has not completed yet and is not waited for.
            if (profile.companyLogoBitmap != null) {
                MainViewModel.logger.trace("Resolve logo success - {}", profile);
                final Runnable callback = (Runnable)payload;
                // A null payload means no one is told.
                if (callback != null) {
                    callback.run();
                }
            }
            break;
        default:
            // Reached for every kind other than 0, 1 and 2, negatives included.
            final WifiCredentials info = (WifiCredentials)data;
            MainViewModel.logger.trace("onHandleDeploy info:<{}>", info);

            WifiConnector wifiConnector = manager.wifiConnector;
            // Stored on the shared connector, replacing any earlier handler; the result paths
            // below read it back from there.
            wifiConnector.handler = new HandlerCallback(this, (SuggestionHandler)payload);

            Logger wifiConnectorLog = WifiConnector.LOG;

            // EAP-TLS authenticates with the client key and certificate set further down.
            WifiEnterpriseConfig eapConfig = new WifiEnterpriseConfig();
            eapConfig.setEapMethod(WifiEnterpriseConfig.Eap.TLS);
            eapConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);

            String identity = info.identity;
            String ssid = info.ssid;
            String domain = info.domainSuffix;
            Key privKey = info.privateKey;
            Certificate privCrt = info.certificate;
            ArrayList<Certificate> caCrts = info.caCertificates;

            wifiConnectorLog.trace("identity:<{}> ssid:<{}> domain:<{}>", identity, ssid, domain);

            // Identity and domain suffix match are set only when non-empty; otherwise the config's
            // defaults stand.
            if (!TextUtil.isEmpty(identity)) {
                eapConfig.setIdentity(identity);
            }

            if (!TextUtil.isEmpty(domain)) {
                eapConfig.setDomainSuffixMatch(domain);
            }

            // caCertificates must be non-null and hold only X509Certificate instances, or toArray
            // throws; the key and client certificate must likewise cast to PrivateKey and
            // X509Certificate.
            eapConfig.setCaCertificates(caCrts.toArray(new X509Certificate[0]));
            eapConfig.setClientKeyEntry((PrivateKey) privKey, (X509Certificate) privCrt);

            // API level 31 and up asks the user through the system add-networks screen; the
            // outcome arrives later through the ActivityResultCallback, so no onNetworkResult call
            // is made here.
            if (Build.VERSION.SDK_INT > 30) {
                WifiNetworkSuggestion wifiNetworkSuggestion = WifiSuggestionBuilder.builder()
                        .setSsid(ssid)
                        .setWpa2EnterpriseConfig(eapConfig)
                        .build();

                ArrayList<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
                suggestionsList.add(wifiNetworkSuggestion);

                Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);
                intent.putParcelableArrayListExtra(Settings.EXTRA_WIFI_NETWORK_LIST, suggestionsList);

                // The handler is null only when payload was null; then nothing is launched, and
                // only a warning is logged.
                if (wifiConnector.handler != null) {
                    wifiConnector.handler.startIntent(intent, new ActivityResultCallback(wifiConnector, ssid, 17));
                } else {
                    wifiConnectorLog.warn("No SuggestionHandler");
                }
            } else {
                boolean success = true;
                Context context = wifiConnector.context;

                // Below API 29 the network is added directly through WifiConfiguration; API 29 and
                // 30 go through the suggestion branch instead.
                if (Build.VERSION.SDK_INT != 29 && Build.VERSION.SDK_INT != 30) {
                    WifiConfiguration wifiConfig = new WifiConfiguration();
                    // WifiConfiguration expects a text SSID in double quotes, so Corp is stored as
                    // "Corp".
                    wifiConfig.SSID = "\"" + info.ssid + "\"";

                    // These bitsets permit the protocol, key-management, auth-algorithm and cipher
                    // options, indexed by WifiConfiguration's nested constant classes.
                    wifiConfig.allowedProtocols.set(0);
                    wifiConfig.allowedProtocols.set(1);

                    wifiConfig.allowedKeyManagement.set(2);
                    wifiConfig.allowedKeyManagement.set(3);

                    wifiConfig.allowedAuthAlgorithms.set(0);

                    wifiConfig.allowedPairwiseCiphers.set(2);
                    wifiConfig.allowedPairwiseCiphers.set(1);

                    wifiConfig.allowedGroupCiphers.set(2);
                    wifiConfig.allowedGroupCiphers.set(3);
                    wifiConfig.allowedGroupCiphers.set(0);
                    wifiConfig.allowedGroupCiphers.set(1);

                    wifiConfig.enterpriseConfig = eapConfig;

                    try {
                        WifiManager wifiInstance = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        int netId = wifiInstance.addNetwork(wifiConfig);
                        WifiConnector.LOG.debug("addNetwork netId:{}", netId);
                        // addNetwork returns -1 when the network could not be added.
                        if (netId == -1) {
                            success = false;
                        } else {
                            // The enable and save results are only logged and never change
                            // success.
                            boolean enabled = wifiInstance.enableNetwork(netId, true);
                            WifiConnector.LOG.debug("enableNetwork {}", enabled);

                            boolean save = wifiInstance.saveConfiguration();
                            WifiConnector.LOG.debug("saveConfiguration {}", save);

                            // networkSsid is recorded only after addNetwork returned a valid id.
                            wifiConnector.networkSsid = info.ssid;
                        }
                    } catch (Exception e) {
                        // Any exception counts as a failed add, and only its message is logged.
                        WifiConnector.LOG.warn("Failed to add network - {}", e.getMessage());
                        success = false;
                    }

                    SuggestionHandler sHandler = wifiConnector.handler;
                    // With no handler the result is dropped; this break leaves the whole switch.
                    if (sHandler == null) {
                        break;
                    }

                    // A direct add is reported as CONNECT.
                    sHandler.onNetworkResult(success, ConnectMode.CONNECT);
                } else {
                    WifiNetworkSuggestion wifiNetworkSuggestion = WifiSuggestionBuilder.builder()
                            .setSsid(info.ssid)
                            .setWpa2EnterpriseConfig(eapConfig)
                            .build();

                    ArrayList<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
                    suggestionsList.add(wifiNetworkSuggestion);
                    try {
                        WifiManager wifiInstance = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiSuggestionBuilder.prepare(wifiInstance, suggestionsList);
                        int status = wifiInstance.addNetworkSuggestions(suggestionsList);
                        // Status 0 is WifiManager's success code; any other value is logged and
                        // treated as failure, and suggestionSsid is updated only on success.
                        if (status != 0) {
                            int errorCode = status;
                            WifiConnector.LOG.warn("Failed to add network suggestion {}", errorCode);
                            success = false;
                        } else {
                            WifiConnector.LOG.debug("Success add network suggestion");
                            wifiConnector.suggestionSsid = info.ssid;
                        }
                    } catch (Exception e) {
                        WifiConnector.LOG.warn("Failed to add network suggestion\n", e);
                        success = false;
                    }

                    SuggestionHandler sHandler = wifiConnector.handler;
                    if (sHandler == null) {
                        break;
                    }

                    // Suggestions on API 29 and 30 are reported as CONFIGURE, which sets them
                    // apart from the direct CONNECT path.
                    sHandler.onNetworkResult(success, ConnectMode.CONFIGURE);
                }
            }
            break;
        }
    }
}
