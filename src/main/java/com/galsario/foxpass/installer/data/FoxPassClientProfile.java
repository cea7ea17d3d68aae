/*
 * Gson model for a list of client profiles, each with identity, naming, description, expiry, logo
 * and portal fields mapped from snake_case JSON keys.
 */
package com.galsario.foxpass.installer.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class FoxPassClientProfile {
    @SerializedName("profiles")
    public List<Profile> profiles;

    @Keep
    public static class Profile {
        @SerializedName("profile_id")
        public String profileId;

        @SerializedName("client_name")
        public String clientName;

        @SerializedName("profile_name")
        public String profileName;

        @SerializedName("profile_description")
        public String profileDescription;

        @SerializedName("expiry_date")
        public String expiryDate;

        @SerializedName("logo")
        public String logo;

        @SerializedName("web_portal_url")
        public String webPortalUrl;

        /**
         * Prints every field except logo, each wrapped in single quotes; a null field appears as
         * the text null, for example profileId='null'.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Profile{");
            sb.append("profileId='").append(profileId).append('\'');
            sb.append(", clientName='").append(clientName).append('\'');
            sb.append(", profileName='").append(profileName).append('\'');
            sb.append(", profileDescription='").append(profileDescription).append('\'');
            sb.append(", expiryDate='").append(expiryDate).append('\'');
            sb.append(", webPortalUrl='").append(webPortalUrl).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
