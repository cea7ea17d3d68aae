/*
 * Keeps the deployed profile and Wi-Fi identity. loadProfile and saveProfile move
 * DeployProfileInfo fields to and from SharedPreferences under fixed keys. loadIdentity rebuilds
 * WifiCredentials from preferences and the key store's client certificate, client key and CA
 * certificates. mergeProfile combines an incoming profile with a stored one that has the same id.
 * Fields are assigned from outside after the empty constructor, so preferenceStore,
 * keyStoreManager and profiles must be set before the methods that read them run.
 */
package app.deploy;

import android.content.SharedPreferences;

import com.galsario.foxpass.installer.DeployProfileInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

public final class ProfileManager {

    public static final Logger LOG = LoggerFactory.getLogger(ProfileManager.class);
    public ArrayList profiles;
    public CertificateLoader serverSettings;
    public KeyStoreManager keyStoreManager;
    public DeviceIdStore preferenceStore;
    public String serverUrl;

    public ProfileManager() {
    }

    public final DeployProfileInfo loadProfile() {
        LOG.trace("");
        DeployProfileInfo info = new DeployProfileInfo();
        // Missing keys come back as -1 for the company id and null for the strings, so a
        // never-saved profile has companyId -1.
        info.companyId = this.preferenceStore.preferences.getInt("company_id", -1);
        info.companyTitle = this.preferenceStore.preferences.getString("title", ((String)null));
        info.companyLogo = this.preferenceStore.preferences.getString("company_logo", ((String)null));
        info.loginUrl = this.preferenceStore.preferences.getString("login_url", ((String)null));
        info.apiUrl = this.preferenceStore.preferences.getString("api_url", ((String)null));
        info.profileId = this.preferenceStore.preferences.getString("profile_id", ((String)null));
        return info;
    }

    public final WifiCredentials loadIdentity(String commonName) {
        LOG.trace("commonName:<{}>", commonName);
        WifiCredentials credentials = null;
        // Credentials are built only when the stored identity equals commonName; a missing
        // identity, a different name or a null commonName returns null.
        if(this.preferenceStore.preferences.getString("identity", ((String)null)) != null && (this.preferenceStore.preferences.getString("identity", ((String)null)).equals(commonName))) {
            credentials = new WifiCredentials();
            credentials.identity = commonName;
            credentials.ssid = this.preferenceStore.preferences.getString("ssid", ((String)null));
            credentials.domainSuffix = this.preferenceStore.preferences.getString("domain", ((String)null));

            // Client certificate: the first key entry that has a certificate.
            KeyStoreManager keyStoreManager = this.keyStoreManager;
            KeyStoreManager.logger.trace("");
            Certificate certificate = null;
            try {
                Enumeration<String> aliases = keyStoreManager.keyStore.aliases();
                while(aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    if(keyStoreManager.keyStore.isKeyEntry(alias)) {
                        certificate = keyStoreManager.keyStore.getCertificate(alias);
                    }
                    if(certificate != null) {
                        break;
                    }
                }
            }
            catch(Exception e) {
                // The loop breaks as soon as a certificate is found, so an error here leaves
                // certificate null and is only logged.
                KeyStoreManager.logger.warn("Failed to load client cert - {}", e.getMessage());
            }
            credentials.certificate = certificate;

            credentials.privateKey = this.keyStoreManager.getClientKey();

            // Server CA certificates: every trusted certificate entry.
            KeyStoreManager caStore = this.keyStoreManager;
            KeyStoreManager.logger.trace("");
            ArrayList caCertificates = new ArrayList<>();
            try {
                Enumeration<String> aliases = caStore.keyStore.aliases();
                while(aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    Certificate caCertificate;
                    if(caStore.keyStore.isCertificateEntry(alias)) {
                        caCertificate = caStore.keyStore.getCertificate(alias);
                    }
                    else {
                        caCertificate = null;
                    }
                    if(caCertificate != null) {
                        caCertificates.add(caCertificate);
                    }
                }
            }
            catch(Exception e) {
                // On error, the list keeps whatever certificates were read before the failure,
                // possibly none.
                KeyStoreManager.logger.warn("Failed to load server CA certs - {}", e.getMessage());
            }
            credentials.caCertificates = caCertificates;
        }

        return credentials;
    }

    public final DeployProfileInfo mergeProfile(DeployProfileInfo info) {
        Integer companyId = info.companyId;
        String profileId = info.profileId;
        LOG.trace("companyId:{} profileId:<{}>", companyId, profileId);
        for(DeployProfileInfo profile : (ArrayList<DeployProfileInfo>) this.profiles) {
            // info.profileId must not be null. The first stored profile with an equal id is merged
            // and the search stops; with no match, info is returned unchanged.
            if(info.profileId.equals(profile.profileId)) {
                info = info.merge(profile);
                break;
            }
        }

        return info;
    }

    public final void saveProfile(DeployProfileInfo info) {
        LOG.trace("newInfo:{}", info);
        SharedPreferences preferences = this.preferenceStore.preferences;
        int companyId = info.companyId;
        DeviceIdStore.logger.trace("value:{}", companyId);
        // Each key gets its own edit and apply, and apply updates the in-memory values at once, so
        // a following loadProfile sees them. identity, ssid and domain are not written here.
        preferences.edit().putInt("company_id", companyId).apply();
        String profileId = info.profileId;
        DeviceIdStore.logger.trace("value:{}", profileId);
        preferences.edit().putString("profile_id", profileId).apply();
        String companyTitle = info.companyTitle;
        DeviceIdStore.logger.trace("value:{}", companyTitle);
        preferences.edit().putString("title", companyTitle).apply();
        String apiUrl = info.apiUrl;
        DeviceIdStore.logger.trace("value:{}", apiUrl);
        preferences.edit().putString("api_url", apiUrl).apply();
        String loginUrl = info.loginUrl;
        DeviceIdStore.logger.trace("value:{}", loginUrl);
        preferences.edit().putString("login_url", loginUrl).apply();
        String companyLogo = info.companyLogo;
        DeviceIdStore.logger.trace("value:{}", companyLogo);
        preferences.edit().putString("company_logo", companyLogo).apply();
    }

    public final void saveApiUrl(String url) {
        LOG.trace("url:<{}>", url);
        // serverUrl is updated even when serverSettings is null; only then is the URL not passed
        // on to its baseUrl.
        this.serverUrl = url;
        CertificateLoader settings = this.serverSettings;
        if(settings != null) {
            CertificateLoader.logger.trace("url:<{}>", url);
            settings.baseUrl = url;
        }
    }
}
