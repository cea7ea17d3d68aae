/*
 * Holds one deployment profile, filled from JSON by Gson using the SerializedName keys. portalUrl,
 * companyDescription and companyLogoBitmapData have no annotation, so they map to JSON keys
 * matching their field names. isValid decides whether a profile is complete enough to use. merge
 * fills gaps in this profile from another profile.
 */
package com.galsario.foxpass.installer;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.TextUtil;

@Keep
public class DeployProfileInfo {
    public static final Logger sLogger = LoggerFactory.getLogger(DeployProfileInfo.class);

    @SerializedName("company_id")
    public int companyId = -1;

    @SerializedName("profile_id")
    public String profileId;

    @SerializedName("company_title")
    public String companyTitle;

    @SerializedName("logo_url")
    public String companyLogo;

    @SerializedName("login_url")
    public String loginUrl;

    @SerializedName("api_url")
    public String apiUrl;

    public String portalUrl;

    public String companyDescription;

    public byte[] companyLogoBitmapData;

    /**
     * transient makes Gson skip the decoded Bitmap; only the byte array form can be serialized.
     */
    public transient Bitmap companyLogoBitmap;

    public DeployProfileInfo() {
    }

    /**
     * Requires a set companyId and non-empty profileId, companyTitle, loginUrl and apiUrl. The
     * logo, portal URL and description are optional. For example, a profile with companyId 7 and
     * every required string filled is valid even with no logo.
     */
    public boolean isValid() {
        return companyId != -1 &&
                !TextUtil.isEmpty(profileId) &&
                !TextUtil.isEmpty(companyTitle) &&
                !TextUtil.isEmpty(loginUrl) &&
                !TextUtil.isEmpty(apiUrl);
    }

    /**
     * Leaves out portalUrl, the description and the logo bytes, so logged profiles stay short.
     */
    @Override
    public String toString() {
        return "DeployProfileInfo{" +
                "companyId=" + companyId +
                ", profileId='" + profileId + '\'' +
                ", companyTitle='" + companyTitle + '\'' +
                ", companyLogo='" + companyLogo + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                ", apiUrl='" + apiUrl + '\'' +
                '}';
    }

    /**
     * Null-or-empty test used only by merge.
     */
    private boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /**
     * Values already present here win, and only empty strings or null logo fields are copied from
     * other. For example, an empty companyTitle here and "Alpha" in other becomes "Alpha", while a
     * non-empty loginUrl here is kept. companyId and profileId are never copied. other must not be
     * null. The method returns this, so calls can be chained.
     */
    public DeployProfileInfo merge(DeployProfileInfo other) {
        if (isEmpty(companyLogo)) {
            companyLogo = other.companyLogo;
        }

        if (isEmpty(companyTitle)) {
            companyTitle = other.companyTitle;
        }

        if (isEmpty(loginUrl)) {
            loginUrl = other.loginUrl;
        }

        if (isEmpty(apiUrl)) {
            apiUrl = other.apiUrl;
        }

        if (isEmpty(portalUrl)) {
            portalUrl = other.portalUrl;
        }

        if (isEmpty(companyDescription)) {
            companyDescription = other.companyDescription;
        }

        if (companyLogoBitmapData == null) {
            companyLogoBitmapData = other.companyLogoBitmapData;
        }

        if (companyLogoBitmap == null) {
            companyLogoBitmap = other.companyLogoBitmap;
        }

        return this;
    }
}
