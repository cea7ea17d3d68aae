/*
 * Mutable Wi-Fi enterprise credential set: SSID, client certificate and key, identity, domain
 * suffix and CA certificates.
 */
package app.deploy;

import java.security.Key;
import java.security.cert.Certificate;
import java.util.ArrayList;

import util.TextUtil;

public final class WifiCredentials {
    public boolean selected;
    public String ssid;
    public Certificate certificate;
    public Key privateKey;
    public String identity;
    public String domainSuffix;
    public ArrayList<Certificate> caCertificates;

    /**
     * Needs a non-empty SSID, a client certificate and a CA list, which may be empty; the private
     * key is not checked.
     */
    public final boolean isValid() {
        return !TextUtil.isEmpty(ssid) && certificate != null && caCertificates != null;
    }
}
