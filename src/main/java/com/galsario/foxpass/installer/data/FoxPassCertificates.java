/*
 * Gson model for a certificate reply holding the client certificate, the server CA list, the SSIDs
 * and the domain, each read from the JSON key in its annotation.
 */
package com.galsario.foxpass.installer.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class FoxPassCertificates {
    @SerializedName("client_certificate")
    public String clientCertificate;
    @SerializedName("server_cas")
    public List<String> serverCaCertificates;
    @SerializedName("ssid")
    public String[] ssids;
    @SerializedName("domain")
    public String domain;
}
