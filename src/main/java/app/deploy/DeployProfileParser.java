package app.deploy;

import android.net.Uri;

import com.galsario.foxpass.installer.DeployProfileInfo;
import com.galsario.foxpass.installer.data.FoxPassClientProfile;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Builds a DeployProfileInfo from one of three sources: a config URI, a client profile or a JSON
 * stream.
 */
public final class DeployProfileParser {
    public final DeployProfileInfo deployProfile;

    public DeployProfileParser(Uri configUri) {
        DeployProfileInfo.sLogger.trace("config:<{}>", configUri);

        deployProfile = new DeployProfileInfo();
        try {
            String companyId = configUri.getQueryParameter("id");
            // An absent or non-numeric id leaves companyId at its default, and the parse error is
            // only logged.
            if(companyId != null) {
                deployProfile.companyId = Integer.parseInt(companyId);
            }
        } catch (NumberFormatException e) {
            DeployProfileInfo.sLogger.warn("Failed to parse company_id - {}", e.getMessage());
        }
        // Query parameters that are absent stay null.
        deployProfile.profileId = configUri.getQueryParameter("profile_id");
        deployProfile.companyTitle = configUri.getQueryParameter("title");
        deployProfile.companyLogo = configUri.getQueryParameter("logo");
        deployProfile.apiUrl = configUri.getQueryParameter("api_url");
        deployProfile.loginUrl = configUri.getQueryParameter("login_url");
    }

    public DeployProfileParser(FoxPassClientProfile.Profile profile) {
        DeployProfileInfo.sLogger.trace("profile:<{}>", profile);

        deployProfile = new DeployProfileInfo();
        deployProfile.profileId = profile.profileId;
        deployProfile.companyTitle = profile.clientName;
        deployProfile.companyDescription = profile.profileDescription;
        if(profile.logo != null) {
            // Decodes the encoded logo text into raw bitmap bytes
            W1.c_2 encoding = W1.e_2.c;
            byte[] logoData;
            try {
                CharSequence trimmed = encoding.a(profile.logo);
                // Upper bound on decoded bytes: character count times encoding.a.c bits, rounded
                // up to whole bytes. For example, 10 characters at 6 gives (60 + 7) / 8 = 8. The
                // long arithmetic keeps the product from overflowing int.
                int maxLength = (int) (((long) encoding.a.c * trimmed.length() + 7L) / 8L);
                logoData = new byte[maxLength];
                int decodedLength = encoding.b(logoData, trimmed);
                // Copies the data into an exact-size array when fewer bytes were decoded than the
                // bound.
                if (decodedLength != maxLength) {
                    byte[] trimmedData = new byte[decodedLength];
                    System.arraycopy(logoData, 0, trimmedData, 0, decodedLength);
                    logoData = trimmedData;
                }
            } catch (W1.d_2 e) {
                // A malformed logo aborts construction.
                throw new IllegalArgumentException(e);
            }
            deployProfile.companyLogoBitmapData = logoData;
        }
        deployProfile.portalUrl = profile.webPortalUrl;
    }

    public DeployProfileParser(InputStream configJsonInput) {
        DeployProfileInfo.sLogger.trace("config:<{}>", configJsonInput);

        // Reads the whole stream as a single DeployProfileInfo JSON document
        b3.n_2 gson = new b3.n_2();
        InputStreamReader reader = new InputStreamReader(configJsonInput);
        i3.a_2 typeToken = new i3.a_2(DeployProfileInfo.class);
        j3.a_2 jsonReader = new j3.a_2(reader);
        boolean isEmpty = true;
        // This flag is set only for the parse and is cleared in finally, whatever the outcome.
        jsonReader.l = true;
        Object result;
        try {
            jsonReader.l0();
            isEmpty = false;
            result = gson.b(typeToken).b(jsonReader);
        } catch (EOFException e) {
            // An empty stream yields null, but EOF after the document has begun is an error.
            if (!isEmpty) {
                throw new J4.g_2(e);
            }
            result = null;
        } catch (IllegalStateException e) {
            throw new J4.g_2(e);
        } catch (IOException e) {
            throw new J4.g_2(e);
        } catch (AssertionError e) {
            throw new AssertionError("AssertionError (GSON 2.10.1): " + e.getMessage(), e);
        } finally {
            jsonReader.l = false;
        }
        try {
            // Anything left after the first value makes the whole stream invalid.
            if (result != null && jsonReader.l0() != 10) {
                throw new J4.g_2("JSON document was not fully consumed.");
            }
        } catch (j3.c_2 e) {
            throw new J4.g_2(e);
        } catch (IOException e) {
            throw new J4.g_2(e);
        }
        // deployProfile is null when the stream was empty.
        deployProfile = DeployProfileInfo.class.cast(result);
    }
}
