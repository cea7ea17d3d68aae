/*
 * Builds a DeployProfileInfo from one of three sources: the query parameters of a Uri, a
 * FoxPassClientProfile.Profile, or a JSON stream. Each constructor fills the public deployProfile
 * field once. The JSON path reads one document and rejects trailing content, so callers get either
 * a complete profile, null for an empty stream, or a JsonSyntaxException.
 */
package app.deploy;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.data.FoxPassClientProfile;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class DeployProfileParser {
    public final DeployProfileInfo deployProfile;

    /**
     * Query parameters that are missing leave their fields null. The numeric id is parsed
     * separately so that a bad value does not stop the other fields from being copied; for example
     * "?id=abc&title=X" logs a warning, leaves companyId at its default and still sets
     * companyTitle to "X".
     */
    public DeployProfileParser(Uri configUri) {
        DeployProfileInfo.sLogger.trace("config:<{}>", configUri);

        deployProfile = new DeployProfileInfo();
        try {
            String companyId = configUri.getQueryParameter("id");
            if(companyId != null) {
                deployProfile.companyId = Integer.parseInt(companyId);
            }
        } catch (NumberFormatException e) {
            DeployProfileInfo.sLogger.warn("Failed to parse company_id - {}", e.getMessage());
        }
        deployProfile.profileId = configUri.getQueryParameter("profile_id");
        deployProfile.companyTitle = configUri.getQueryParameter("title");
        deployProfile.companyLogo = configUri.getQueryParameter("logo");
        deployProfile.apiUrl = configUri.getQueryParameter("api_url");
        deployProfile.loginUrl = configUri.getQueryParameter("login_url");
    }

    /**
     * Copies fields from the profile directly. A null logo leaves companyLogoBitmapData unset.
     */
    public DeployProfileParser(FoxPassClientProfile.Profile profile) {
        DeployProfileInfo.sLogger.trace("profile:<{}>", profile);

        deployProfile = new DeployProfileInfo();
        deployProfile.profileId = profile.profileId;
        deployProfile.companyTitle = profile.clientName;
        deployProfile.companyDescription = profile.profileDescription;
        if(profile.logo != null) {
            // Decodes the encoded logo text into raw bitmap bytes
            byte[] logoData;
            try {
                logoData = Base64.decode(profile.logo, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // Invalid Base64 is rethrown wrapped, so construction fails and no partially
                // filled parser escapes.
                throw new IllegalArgumentException(e);
            }
            deployProfile.companyLogoBitmapData = logoData;
        }
        deployProfile.portalUrl = profile.webPortalUrl;
    }

    public DeployProfileParser(InputStream configJsonInput) {
        DeployProfileInfo.sLogger.trace("config:<{}>", configJsonInput);

        // Reads the whole stream as a single DeployProfileInfo JSON document
        Gson gson = new Gson();
        InputStreamReader reader = new InputStreamReader(configJsonInput);
        TypeToken<DeployProfileInfo> typeToken = TypeToken.get(DeployProfileInfo.class);
        JsonReader jsonReader = new JsonReader(reader);
        // isEmpty separates an empty stream from a truncated one. If peek hits EOF before any
        // token, isEmpty is still true and the profile becomes null. An EOF after the first token
        // means malformed JSON and is thrown.
        boolean isEmpty = true;
        jsonReader.setLenient(true);
        Object result;
        try {
            jsonReader.peek();
            isEmpty = false;
            result = gson.getAdapter(typeToken).read(jsonReader);
        } catch (EOFException e) {
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            result = null;
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        } catch (AssertionError e) {
            throw new AssertionError("AssertionError (GSON 2.10.1): " + e.getMessage(), e);
        } finally {
            // Strict mode is restored before the trailing-content check below.
            jsonReader.setLenient(false);
        }
        try {
            // Runs only when a value was read. Any token after it, for example a second "{...}"
            // object, fails the whole parse.
            if (result != null && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("JSON document was not fully consumed.");
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        }
        deployProfile = DeployProfileInfo.class.cast(result);
    }
}
