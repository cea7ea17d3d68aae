/*
 * Runs one background job for a view model, chosen by action: a profile search or a sign-in that
 * enrolls a client certificate when needed. Search queries the configured base URL through
 * Retrofit, caches the parsed profiles in the profile manager, posts them to searchResult, asks
 * the controller to resolve missing logos and then resets searchState. Sign-in first tries a
 * stored identity. If none is valid and the key store has no client certificate, it finds or
 * creates an RSA key, sends its public key as PEM with a token to the certificates endpoint, and
 * stores the returned SSID, domain and certificates. It then reloads the identity and posts it on
 * signInEvent.
 */
package app.deploy;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.Response;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.data.FoxPassCertificates;
import com.galsario.foxpass.installer.data.FoxPassClientProfile;
import com.galsario.foxpass.installer.data.FoxPassRequest;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.io.pem.PemObject;
import org.slf4j.Logger;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import retrofit2.converter.gson.GsonConverterFactory;
import util.TextUtil;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import okhttp3.OkHttpClient;
import callback.ProfileCallback;
import com.google.gson.Gson;
import model.WifiProfile;
import api.FoxPassDeployApiService;
import network.AuthInterceptor;
import network.ServiceConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds everything a job needs in final fields set once by the constructor, so one instance always
 * repeats the same job each time run is called.
 */
public final class ProfileLookupTask implements Runnable {
    /**
     * Selects the branch in run: 0 means search, and every other value means sign-in.
     */
    public final int action;
    public final MainViewModel controller;
    /**
     * Used as the search keyword for action 0, and otherwise as the identity name, the certificate
     * common name and the stored "identity" preference.
     */
    public final String argument;

    public ProfileLookupTask(MainViewModel controller, String argument, int action) {
        this.action = action;
        this.controller = controller;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Both branches report only through the controller's posted values, so a caller learns the
        // outcome by observing searchResult, searchState or signInEvent.
        switch (action) {
            case 0: {
                MainViewModel.logger.trace("onHandleSearch keyword:<{}>", argument);
                ProfileManager profileManager = controller.profileManager;
                ProfileManager.LOG.trace("keyword:<{}>", argument);
                ArrayList cachedProfiles = profileManager.profiles;
                // The cache is cleared before the request, so a failed or empty search leaves it
                // empty rather than holding the previous results.
                cachedProfiles.clear();
                CertificateLoader client = profileManager.serverSettings;
                Logger clientLog = CertificateLoader.logger;
                clientLog.trace("keyword:<{}>", argument);
                List<DeployProfileInfo> profiles;
                // An empty base URL skips the network, so profiles stays null and observers of
                // searchResult receive null.
                if (!TextUtil.isEmpty(client.baseUrl)) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(client.baseUrl);
                    Gson json = new Gson();
                    GsonConverterFactory factory = GsonConverterFactory.create(json);
                    builder.addConverterFactory(factory);
                    // This client has no auth interceptor, unlike the certificate request below,
                    // so the search is sent without the token.
                    Call<FoxPassClientProfile> call = builder.build().create(FoxPassDeployApiService.class).search(argument);
                    try {
                        Response response = call.execute();
                        clientLog.trace("search response:<{}>", response);
                        FoxPassClientProfile body = (FoxPassClientProfile) response.body();
                        // A null body, for example from a non-success response, is treated like a
                        // network failure and yields null instead of an empty list.
                        if (body != null) {
                            ArrayList<DeployProfileInfo> found = new ArrayList<>();
                            for (FoxPassClientProfile.Profile profile : body.profiles) {
                                // Each server profile is wrapped by DeployProfileParser, and only
                                // its deployProfile result is kept.
                                DeployProfileParser entry = new DeployProfileParser(profile);
                                Logger infoLog = DeployProfileInfo.sLogger;
                                DeployProfileInfo info = entry.deployProfile;
                                infoLog.trace("mInfo:{}", info);
                                found.add(info);
                            }
                            profiles = found;
                        } else {
                            profiles = null;
                        }
                    } catch (IOException e) {
                        clientLog.warn("Failed to execute - {}", e.getMessage());
                        profiles = null;
                    }
                } else {
                    profiles = null;
                }
                // A null and an empty result look alike in the cache, but searchResult still tells
                // them apart: it receives null or the empty list.
                if (profiles != null && !profiles.isEmpty()) {
                    cachedProfiles.addAll(profiles);
                }
                controller.searchResult.postValue(profiles);

                // Logo resolution runs after the list is posted, so observers see the profiles
                // first and the logos arrive later through the callback.
                if (profiles != null) {
                    for (DeployProfileInfo info : profiles) {
                        // Profiles that already carry a logo bitmap are skipped, so only missing
                        // logos are requested.
                        if (info.companyLogoBitmap != null) {
                            continue;
                        }

                        MainViewModel.logger.trace("Resolve logo - {}", info);
                        controller.resolveProfile(info, new ProfileCallback(25, this));
                    }
                }
                // Posted last on every search path, including failures, so the search state always
                // returns to INIT.
                controller.searchState.postValue(ScanState.INIT);
                break;
            }
            default: {
                WifiCredentials identity = controller.profileManager.loadIdentity(argument);
                // A stored identity that is present and valid skips enrollment entirely and is
                // posted as is.
                if (identity == null || !identity.isValid()) {
                    ProfileManager profileManager = controller.profileManager;
                    ProfileManager.LOG.trace("commonName:<{}>", argument);
                    // The label lets a failed certificate request break out of the whole
                    // enrollment block and fall through to the identity reload.
                    enrollment:
                    if (profileManager.keyStoreManager.getClientCertificate() == null) {
                        KeyStoreManager clientKeyStore = profileManager.keyStoreManager;
                        // For an argument of "alice" the subject is "CN=alice", which is also used
                        // as the key store alias for a newly created key.
                        String subject = "CN=" + argument;
                        Logger keyLog = KeyStoreManager.logger;
                        keyLog.trace("subject:<{}>", subject);

                        // Reuse the first private key already held in the store
                        KeyPair keyPair = null;
                        try {
                            Enumeration<String> aliases = clientKeyStore.keyStore.aliases();
                            while (aliases.hasMoreElements()) {
                                String alias = aliases.nextElement();
                                // Keys are read with a null password, and only key entries count,
                                // so stores holding only certificates yield no pair here.
                                Key key = clientKeyStore.keyStore.isKeyEntry(alias) ? clientKeyStore.keyStore.getKey(alias, null) : null;
                                if (key != null) {
                                    keyLog.trace("Key loaded");
                                    // The public half comes from the certificate stored under the
                                    // same alias, since a key entry holds only the private key.
                                    PublicKey publicKey = clientKeyStore.keyStore.getCertificate(alias).getPublicKey();
                                    PrivateKey privateKey = (PrivateKey) clientKeyStore.keyStore.getKey(alias, null);
                                    keyPair = new KeyPair(publicKey, privateKey);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading keys leaves keyPair null, so a fresh pair
                            // is generated below.
                            keyLog.warn("Failed to load client key - {}", e.getMessage());
                        }

                        if (keyPair == null) {
                            Object[] args = {subject, subject, "RSA", 2048};
                            Logger providerLog = ServiceConfig.LOG;
                            // Logs the subject twice, once as the alias and once as the subject,
                            // followed by the algorithm and key length.
                            providerLog.trace("alias:{} subject:{} algorithm:{} length:{}", args);
                            try {
                                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                                generator.initialize(2048);
                                keyPair = generator.generateKeyPair();
                            } catch (Exception e) {
                                providerLog.warn("Failed to generate KeyPair - {}", e.getMessage());
                                keyPair = null;
                            }
                            keyLog.trace("Key created");
                            try {
                                // If the subject alias already exists, the new pair is kept only
                                // in memory and is not written to the store.
                                if (!clientKeyStore.keyStore.containsAlias(subject)) {
                                    // Self-signed placeholder certificate, valid for ten years
                                    X500Name issuer = new X500Name(subject);
                                    BigInteger serial = BigInteger.ONE;
                                    long now = System.currentTimeMillis();
                                    Date notBefore = new Date(now);
                                    // The offset is 315,360,000,000 ms, which is 315,360,000
                                    // seconds or 3,650 days after the current time.
                                    long expiry = System.currentTimeMillis() + 315360000000L;
                                    Date notAfter = new Date(expiry);
                                    X500Name owner = new X500Name(subject);
                                    SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());
                                    // Issuer and owner are the same name, so the certificate is
                                    // self-signed with the new private key. It is needed only
                                    // because a key entry must carry a certificate chain.
                                    X509v1CertificateBuilder certificateBuilder = new X509v1CertificateBuilder(issuer, serial, notBefore, notAfter, owner, publicKeyInfo);
                                    ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
                                    X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(certificateBuilder.build(signer));
                                    // The entry is stored without a password, matching the null
                                    // password used when keys are read back.
                                    clientKeyStore.keyStore.setKeyEntry(subject, keyPair.getPrivate(), null, new Certificate[]{certificate});
                                    keyLog.trace("Key stored");
                                }
                            } catch (Exception e) {
                                keyLog.warn("Failed to store client key - {}", e.getMessage());
                            }
                        }

                        // The encoded public key bytes are written into DerPemWriter's buffer, and
                        // its label becomes the PEM type of the request body.
                        PemWriter pem = new DerPemWriter();
                        ByteArrayOutputStream buffer = pem.buffer;
                        byte[] encoded = keyPair.getPublic().getEncoded();
                        try {
                            buffer.write(encoded);
                        } catch (IOException e) {
                            String message = e.getMessage();
                            PemWriter.LOG.warn("Failed to append data - {}", message);
                        }
                        String csr;
                        // The PEM text is assembled in memory. On failure csr becomes null and is
                        // still passed on to the request below.
                        try (StringWriter writer = new StringWriter()) {
                            org.bouncycastle.util.io.pem.PemWriter pemWriter = new org.bouncycastle.util.io.pem.PemWriter(writer);
                            String type = pem.label;
                            byte[] content = buffer.toByteArray();
                            PemObject pemContent = new PemObject(type, content);
                            pemWriter.writeObject(pemContent);
                            pemWriter.close();
                            csr = writer.toString();
                        } catch (IOException e) {
                            String message = e.getMessage();
                            DerPemWriter.LOG2.warn("Failed to generate PEM - {}", message);
                            csr = null;
                        }

                        CertificateLoader client = profileManager.serverSettings;
                        Logger clientLog = CertificateLoader.logger;
                        clientLog.trace("csr:<{}>", csr);
                        WifiProfile wifiProfile;
                        // Both a token and a base URL are needed. Without either one, no request
                        // is made and enrollment stops at the break below.
                        if (!TextUtil.isEmpty(client.token) && !TextUtil.isEmpty(client.baseUrl)) {
                            String token = client.token;
                            // A token "abc" gives the string "Token abc", which the interceptor
                            // receives for every request made by this client.
                            String authorization = "Token " + token;
                            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
                            AuthInterceptor interceptor = new AuthInterceptor(authorization);
                            httpBuilder.addInterceptor(interceptor);
                            OkHttpClient httpClient = httpBuilder.build();
                            Retrofit.Builder builder = new Retrofit.Builder();
                            builder.client(httpClient);
                            builder.baseUrl(client.baseUrl);
                            Gson json = new Gson();
                            GsonConverterFactory factory = GsonConverterFactory.create(json);
                            builder.addConverterFactory(factory);
                            Call<FoxPassCertificates> call = builder.build().create(FoxPassDeployApiService.class).requestCertificates(4, new FoxPassRequest(csr));
                            try {
                                FoxPassCertificates certificates = (FoxPassCertificates) call.execute().body();
                                if (certificates != null) {
                                    wifiProfile = new WifiProfile(20);
                                    // Only the first SSID in the response is used.
                                    wifiProfile.ssid = certificates.ssids[0];
                                    wifiProfile.domain = certificates.domain;
                                    List<String> serverCaCertificates = certificates.serverCaCertificates;
                                    ArrayList caList = new ArrayList<>();
                                    for (String pemCertificate : serverCaCertificates) {
                                        // Entries that CertificateLoader cannot parse come back
                                        // null and are left out of the CA list.
                                        X509Certificate certificate = CertificateLoader.parseCertificate(pemCertificate);
                                        if (certificate != null) {
                                            caList.add(certificate);
                                        }
                                    }
                                    wifiProfile.caCertificates = caList;
                                    wifiProfile.clientCertificate = CertificateLoader.parseCertificate(certificates.clientCertificate);
                                } else {
                                    wifiProfile = null;
                                }
                            } catch (IOException e) {
                                clientLog.warn("Failed to execute - {}", e.getMessage());
                                wifiProfile = null;
                            }
                        } else {
                            wifiProfile = null;
                        }

                        // Without certificates nothing is stored, and the identity is reloaded below.
                        if (wifiProfile == null) {
                            break enrollment;
                        }
                        DeviceIdStore preferences = profileManager.preferenceStore;
                        Logger prefsLog = DeviceIdStore.logger;
                        prefsLog.trace("value:{}", argument);
                        // Each value is written with its own edit and apply, so the three keys are
                        // stored one at a time rather than as one change.
                        preferences.preferences.edit().putString("identity", argument).apply();
                        String ssid = (String) wifiProfile.ssid;
                        prefsLog.trace("value:{}", ssid);
                        preferences.preferences.edit().putString("ssid", ssid).apply();
                        String domain = (String) wifiProfile.domain;
                        prefsLog.trace("value:{}", domain);
                        preferences.preferences.edit().putString("domain", domain).apply();

                        Certificate clientCertificate = (Certificate) wifiProfile.clientCertificate;
                        keyLog.trace("cert:{}", clientCertificate);
                        try {
                            // Every key entry in the store is checked, including a key reused from
                            // an earlier run, because the issued certificate does not say which
                            // alias it belongs to.
                            Enumeration<String> aliases = clientKeyStore.keyStore.aliases();
                            while (aliases.hasMoreElements()) {
                                String alias = aliases.nextElement();
                                Key key;
                                if (clientKeyStore.keyStore.isKeyEntry(alias)) {
                                    key = clientKeyStore.keyStore.getKey(alias, null);
                                } else {
                                    key = null;
                                }
                                if (key == null) {
                                    continue;
                                }
                                keyLog.trace("key:{}/{}", key.getAlgorithm(), key.getFormat());
                                // Attach the issued certificate only to the key it was issued for
                                try {
                                    // The match test signs the fixed bytes of "Challenge" with the
                                    // private key and verifies them with the issued certificate's
                                    // public key. Only the matching pair verifies.
                                    Signature signature = Signature.getInstance("SHA256withRSA");
                                    signature.initSign((PrivateKey) key);
                                    Charset charset = StandardCharsets.UTF_8;
                                    signature.update("Challenge".getBytes(charset));
                                    byte[] signed = signature.sign();
                                    Signature verifier = Signature.getInstance("SHA256withRSA");
                                    verifier.initVerify(clientCertificate);
                                    verifier.update("Challenge".getBytes(charset));
                                    if (!verifier.verify(signed)) {
                                        throw new RuntimeException("KeyPair not match");
                                    }
                                    // Replacing the entry swaps the self-signed placeholder chain
                                    // for the issued certificate, keeping the same alias and the
                                    // null password.
                                    clientKeyStore.keyStore.setKeyEntry(alias, key, null, new Certificate[]{clientCertificate});
                                } catch (Exception e) {
                                    // A mismatch or error is logged per alias and the loop goes
                                    // on, so one bad entry does not stop the others from being
                                    // checked.
                                    keyLog.warn("Failed to verify the cert for alias {} - {}", alias, e.getMessage());
                                }
                            }
                            // The store is saved once after all aliases are checked, even when no
                            // key matched the certificate.
                            clientKeyStore.save();
                        } catch (Exception e) {
                            keyLog.warn("Failed to store client cert - {}", e.getMessage());
                        }

                        List caCertificates = (List) wifiProfile.caCertificates;
                        // A null list is logged as zero and skips the CA import below.
                        Integer count = caCertificates != null ? caCertificates.size() : 0;
                        keyLog.trace("certs:{}", count);
                        if (caCertificates != null) {
                            try {
                                Iterator iterator = caCertificates.iterator();
                                while (iterator.hasNext()) {
                                    Certificate certificate = (Certificate) iterator.next();
                                    // The certificate's toString text is only the fallback alias,
                                    // used when it is not X.509 and the digest below fails.
                                    String alias = certificate.toString();
                                    keyLog.trace("default alias:<{}>", alias);
                                    if (certificate instanceof X509Certificate) {
                                        // An X.509 alias joins the subject name and serial, e.g.
                                        // "CN=Root CA_12345", so a later certificate with the same
                                        // subject and serial replaces the earlier entry.
                                        alias = ((X509Certificate) certificate).getSubjectX500Principal().getName() + "_"
                                                + ((X509Certificate) certificate).getSerialNumber();
                                        keyLog.trace("x509 alias:<{}>", alias);
                                    } else {
                                        try {
                                            MessageDigest digest = MessageDigest.getInstance("SHA256");
                                            digest.update(certificate.getEncoded());
                                            byte[] hash = digest.digest();
                                            StringBuilder builder = new StringBuilder();
                                            // Each byte becomes two uppercase hex digits, e.g. -1
                                            // gives "FF", so a 32-byte digest gives a 64-character
                                            // alias.
                                            for (byte b : hash) {
                                                builder.append(String.format(Locale.US, "%02X", b));
                                            }
                                            alias = builder.toString();
                                            keyLog.trace("digest alias:<{}>", alias);
                                        } catch (Exception e) {
                                            keyLog.warn("Failed to generate digest - {}", e.getMessage());
                                        }
                                    }
                                    // Stored as trusted certificate entries, separate from the key
                                    // entries handled above.
                                    clientKeyStore.keyStore.setCertificateEntry(alias, certificate);
                                }
                                // One save covers all CA certificates. A KeyStoreException stops
                                // the loop, so certificates after the failing one are not added.
                                clientKeyStore.save();
                            } catch (KeyStoreException e) {
                                keyLog.warn("Failed to store server CA cert - {}", e.getMessage());
                            }
                        }
                    }
                    // Reloaded after every sign-in path that needed it, including skipped or
                    // failed enrollment, so the posted value reflects whatever is now stored.
                    identity = profileManager.loadIdentity(argument);
                }
                if (identity != null) {
                    // Only a non-null identity is marked as selected.
                    identity.selected = true;
                }
                // Null is posted when no identity could be loaded, which is how observers learn
                // that sign-in failed.
                controller.signInEvent.postValue(identity);
                break;
            }
        }
    }
}
