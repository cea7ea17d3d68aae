package com.galsario.foxpass.installer.data;

import androidx.annotation.Keep;

import json.JsonName;

@Keep
public class FoxPassConfiguration {
    public String status;
    public Data data;

    @Keep
    public static class Data {
        public String name;

        @JsonName("primary_color")
        public String primaryColor;

        @JsonName("secondary_color")
        public String secondaryColor;

        /**
         * The two flags report which sign-in providers are supported.
         */
        @JsonName("is_google_auth_supported")
        public boolean isGoogleAuthSupported;

        @JsonName("is_azure_auth_supported")
        public boolean isAzureAuthSupported;

        @JsonName("ssid")
        public String[] ssids;
    }
}
