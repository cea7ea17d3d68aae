/*
 * Wraps a caller-supplied KeyStore and its backing file. It loads the store from disk (or starts
 * empty), finds the first key entry's key or certificate, and writes the store back. The keyStore
 * field must be set and loadKeyStore called before the getters, because the aliases() calls will
 * fail on an uninitialised store.
 */
package app.deploy;

import network.ServiceConfig;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

public final class KeyStoreManager {
    public static final Logger logger = LoggerFactory.getLogger(KeyStoreManager.class);
    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * The same password is used both to load and to store the file.
     */
    public char[] password;
    public KeyStore keyStore;
    public File keyStoreFile;
    public ServiceConfig serviceConfig;

    /**
     * Walks the aliases in enumeration order and returns the first non-null key from a key entry,
     * passing a null entry password. Any keystore exception is logged and yields null, as does a
     * store with no key entries.
     */
    public final Key getClientKey() {
        logger.trace("");

        try {
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();

                Key key = keyStore.isKeyEntry(alias) ? keyStore.getKey(alias, null) : null;
                if(key != null) {
                    return key;
                }
            }
        } catch (Exception e) {
            logger.warn("Failed to load client key - {}", e.getMessage());
        }

        return null;
    }

    /**
     * The certificate of the first key entry in alias order, or null when there is none or the
     * keystore fails.
     */
    public final Certificate getClientCertificate() {
        logger.trace("");

        try {
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                // Only key entries count; trusted-certificate entries are skipped.
                Certificate certificate = keyStore.isKeyEntry(alias) ? keyStore.getCertificate(alias) : null;
                if(certificate != null) {
                    return certificate;
                }
            }
        } catch (Exception e) {
            logger.warn("Failed to load client cert - {}", e.getMessage());
        }

        return null;
    }

    /**
     * A missing file, a null file or an unreadable file all leave an empty, initialised keystore,
     * so the getters then return null rather than throwing. Only the load(null, null) calls can
     * propagate the declared exceptions.
     */
    public final void loadKeyStore() throws IOException, NoSuchAlgorithmException, CertificateException {
        logger.trace("");
        if(keyStoreFile != null && keyStoreFile.exists()) {
            try (InputStream input = new FileInputStream(keyStoreFile)) {
                keyStore.load(input, password);
            } catch (Exception e) {
                keyStore.load(null, null);
                logger.warn("Failed to load cached keystore - {}", e.getMessage());
            }
        } else {
            keyStore.load(null, null);
        }
    }

    public final void save() {
        logger.trace("");
        // With no file set, saving does nothing. Write failures are logged, not thrown, so callers
        // cannot tell whether the file changed.
        if(keyStoreFile != null) {
            try (OutputStream output = new FileOutputStream(keyStoreFile)) {
                keyStore.store(output, password);
            } catch (Exception e) {
                logger.warn("Failed to save KeyStore - {}", e.getMessage());
            }
        }
    }

}
