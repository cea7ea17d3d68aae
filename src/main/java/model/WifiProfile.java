package model;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * What the enrollment request gives back: the network, its domain, the server CA certificates and
 * the issued client certificate.
 */
public final class WifiProfile {
    public final int kind;
    public String ssid;
    public String domain;
    public List caCertificates;
    public X509Certificate clientCertificate;

    public WifiProfile(int kind) {
        this.kind = kind;
    }
}
