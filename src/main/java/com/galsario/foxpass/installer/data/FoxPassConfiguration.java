/*
 * Gson model for a configuration reply: a status string plus a Data object with a name, two
 * colors, flags for Google and Azure sign-in support, and SSIDs.
 */
package com.galsario.foxpass.installer.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FoxPassConfiguration {
    public String status;
    public Data data;

    @Keep
    public static class Data {
        public String name;

        @SerializedName("primary_color")
        public String primaryColor;

        @SerializedName("secondary_color")
        public String secondaryColor;

        @SerializedName("is_google_auth_supported")
        public boolean isGoogleAuthSupported;

        @SerializedName("is_azure_auth_supported")
        public boolean isAzureAuthSupported;

        @SerializedName("ssid")
        public String[] ssids;
    }
}
