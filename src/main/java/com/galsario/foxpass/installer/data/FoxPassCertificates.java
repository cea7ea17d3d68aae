package com.galsario.foxpass.installer.data;

import androidx.annotation.Keep;

import json.JsonName;

import java.util.List;

@Keep
public class FoxPassCertificates {
    @JsonName("client_certificate")
    public String clientCertificate;
    @JsonName("server_cas")
    public List<String> serverCaCertificates;
    @JsonName("ssid")
    public String[] ssids;
    @JsonName("domain")
    public String domain;
}
