/*
 * Parses certificate text into an X509Certificate and logs its subject and issuer. It also carries
 * the API base URL and auth token that PollVerifyTask reads when it builds its HTTP client.
 */
package app.deploy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class CertificateLoader {
    public static final Logger logger = LoggerFactory.getLogger(CertificateLoader.class);
    /**
     * The API's base URL for the search, PollVerifyTask and the enrollment, and the device's auth
     * token.
     */
    public String baseUrl;
    public String token;

    /**
     * Encodes the text as UTF-8 and lets the X.509 factory read one certificate from those bytes.
     * An I/O error, a parse error or a null argument (getBytes on null throws
     * NullPointerException) is logged and returns null rather than throwing, so callers must check
     * the result.
     */
    public static X509Certificate parseCertificate(String certAsText) {
        try (InputStream input = new ByteArrayInputStream(certAsText.getBytes(StandardCharsets.UTF_8))) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(input);
            logger.info("Cert s:{}", cert.getSubjectX500Principal().getName());
            logger.info("     i:{}", cert.getIssuerX500Principal().getName());

            return cert;
        } catch (IOException | CertificateException | NullPointerException e) {
            logger.warn("Failed to load certificate\n", e);
            return null;
        }
    }
}
