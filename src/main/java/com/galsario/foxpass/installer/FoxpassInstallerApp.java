/*
 * Application entry point that builds, in onCreate, the shared services other code reads from its
 * public fields. It first installs a chained uncaught-exception handler and makes sure a log
 * folder exists under the files directory. It then builds a LoginUrlBuilder and a
 * CertificateLoader from the stored API URL and the device id, and attaches them to a new
 * ProfileManager. Finally it loads the key store and links it to the same manager, then logs app
 * and device details. It also provides WorkManager's configuration.
 */
package com.galsario.foxpass.installer;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.deploy.CertificateLoader;
import app.deploy.BitmapCache;
import app.deploy.DeviceIdStore;
import app.deploy.LoginUrlBuilder;
import app.deploy.KeyStoreManager;
import app.deploy.ProfileManager;
import app.deploy.WifiConnector;

import network.ServiceConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.AppSettings;

import support.FoxpassInstallerExceptionHandler;

import util.TextUtil;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class FoxpassInstallerApp extends Application implements Configuration.Provider {
    public Logger logger;

    public ProfileManager repository;
    public LoginUrlBuilder apiConfig;
    public BitmapCache httpClient;
    public WifiConnector appPreferences;

    @Override
    public final void onCreate() {
        super.onCreate();

        logger = LoggerFactory.getLogger(FoxpassInstallerApp.class);
        logger.trace("{}", Integer.toHexString(this.hashCode()));

        // The previous default handler is handed to the new one before it is replaced, and
        // installing it first covers crashes in the rest of onCreate.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        final FoxpassInstallerExceptionHandler handler = new FoxpassInstallerExceptionHandler(defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(handler);

        File loggingFolder = new File(getFilesDir(), "log");
        // mkdirs is tried only when the folder is missing. A failure is only logged, so startup
        // continues without the folder.
        if (!loggingFolder.exists() && !loggingFolder.mkdirs()) {
            logger.error("Failed to create log file directory");
        }

        logger.trace("Proguard optimization is not enabled");

        // Init App Configs //
        AppSettings settings = new AppSettings(this);

        String key = settings.context.getString(R.string.foxpass_pref_key_external_api_url);
        // The API URL is read from shared preferences under a key taken from a string resource,
        // with the built-in URL used when nothing is stored.
        final String apiUrl = settings.preferences.getString(key, "https://api.vault.example");

        String token = new DeviceIdStore(this).getDeviceId();

        LoginUrlBuilder apiConfig = new LoginUrlBuilder();
        Logger configLogger = LoginUrlBuilder.LOG;
        configLogger.trace("url:<{}>", apiUrl);
        apiConfig.baseUrl = apiUrl;
        // Only whether a token exists is logged, masked as ***, never its value.
        configLogger.trace("token:<{}>", token != null ? "***" : null);
        // The device id goes into the builder's parameters under "token".
        apiConfig.params.put("token", token);
        this.apiConfig = apiConfig;
        this.httpClient = new BitmapCache();
        this.appPreferences = new WifiConnector(this);

        // A second store gives the CertificateLoader its own device id lookup, with the same base
        // URL as the builder above.
        DeviceIdStore deviceIdStore = new DeviceIdStore(this);
        CertificateLoader serviceFactory = new CertificateLoader();
        Logger serviceLogger = CertificateLoader.logger;
        serviceLogger.trace("");
        serviceLogger.trace("url:<{}>", apiUrl);
        serviceFactory.baseUrl = apiUrl;
        String serviceToken = deviceIdStore.getDeviceId();
        serviceLogger.trace("token:<{}>", serviceToken != null ? "***" : null);
        serviceFactory.token = serviceToken;

        ProfileManager profileManager = new ProfileManager();
        profileManager.profiles = new ArrayList<>();
        Logger managerLogger = ProfileManager.LOG;
        managerLogger.trace("");
        // The repository field is set here, before serverSettings and keyStoreManager are attached
        // to it, because the lines below reach it through this.repository.
        this.repository = profileManager;
        managerLogger.trace("dataSource:{}", deviceIdStore);
        profileManager.preferenceStore = deviceIdStore;
        managerLogger.trace("dataSource:{}", serviceFactory);
        this.repository.serverSettings = serviceFactory;
        // A url already held by the repository overrides the configured one
        String repositoryUrl = this.repository.serverUrl;
        if (repositoryUrl != null) {
            serviceLogger.trace("url:<{}>", repositoryUrl);
            serviceFactory.baseUrl = repositoryUrl;
        }

        //create or load keystore
        try {
            KeyStoreManager ksManager = new KeyStoreManager();
            Logger ksLogger = KeyStoreManager.logger;
            ksLogger.trace("");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            File keyStoreFile = new File(getFilesDir(), "vault.keystore");
            SharedPreferences prefs = deviceIdStore.preferences;
            // The key store password is a random UUID created on first launch and saved under
            // "credential", so later launches read back the same value.
            String credential = prefs.getString("credential", null);
            if (TextUtil.isEmpty(credential)) {
                credential = UUID.randomUUID().toString();
                prefs.edit().putString("credential", credential).apply();
            }
            char[] password = credential.toCharArray();
            ksLogger.trace("ks:{} type:<{}> provider:<{}>", keyStore, keyStore.getType(), keyStore.getProvider());
            ksManager.keyStore = keyStore;
            // Only the password length is logged; for a UUID string that is 36.
            ksLogger.trace("file:{} password:{}", keyStoreFile, Integer.valueOf(password != null ? password.length : 0));
            ksManager.keyStoreFile = keyStoreFile;
            ksManager.password = password;

            ServiceConfig keyServiceProvider = new ServiceConfig();
            ksLogger.trace("factory:{}", keyServiceProvider);
            ksManager.serviceConfig = keyServiceProvider;
            // loadKeyStore is called only after the key store, file, password and service config
            // have all been assigned.
            ksManager.loadKeyStore();

            ProfileManager repository = this.repository;
            managerLogger.trace("dataSource:{}", ksManager);
            // The manager is attached only if everything above succeeded; any exception skips
            // this, leaving the repository without a key store manager.
            repository.keyStoreManager = ksManager;
        } catch (Exception e) {
            logger.warn("Failed to init keystore - {}", e.getMessage());
        }

        logger.info("VaultInstaller {} {} r{}", getPackageName(), "1.2.4", Integer.valueOf(102040));

        logger.info("Android {} API-{}", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        logger.info("MANUFACTURER=<{}>", Build.MANUFACTURER);
        logger.info("BRAND=<{}>", Build.BRAND);
        logger.info("MODEL=<{}>", Build.MODEL);
        logger.info("PRODUCT=<{}>", Build.PRODUCT);
        logger.info("DEVICE=<{}>", Build.DEVICE);
        logger.info("BOARD=<{}>", Build.BOARD);
        logger.info("FINGERPRINT=<{}>", Build.FINGERPRINT);
        logger.info("SUPPORTED_ABIS=<{}>", Build.SUPPORTED_ABIS != null ? TextUtils.join(",", Build.SUPPORTED_ABIS) : "");
        // The SOC fields exist only from API level 31 (S), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            logger.info("SOC=<{}/{}>", Build.SOC_MANUFACTURER, Build.SOC_MODEL);
        }
        // The time zone is logged by its short standard-time name in US English, for example "PST"
        // rather than a daylight-saving name.
        logger.info("TIMEZONE=<{}>", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US));
        logger.info("LOCALE=<{}-{}>", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    /** WorkManager is set up on demand with the default configuration. */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();

        // Logs the same hex hash code as onCreate, so both log lines can be matched to one
        // instance.
        logger.trace("{}", Integer.toHexString(this.hashCode()));
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        logger.info("Low memory");
    }
}
