package app.task;

import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Builds Wi-Fi network suggestions and clears earlier copies of them before they are added again.
 */
public final class WifiSuggestionBuilder {
    public static final Logger LOG = LoggerFactory.getLogger(WifiSuggestionBuilder.class);

    public static WifiNetworkSuggestion.Builder builder() {
        return new WifiNetworkSuggestion.Builder();
    }

    /** Removes the same suggestions first, so adding them again is not refused as a duplicate. */
    public static void prepare(WifiManager wifiManager, List<WifiNetworkSuggestion> suggestions) {
        int status = wifiManager.removeNetworkSuggestions(suggestions);
        LOG.debug("removeNetworkSuggestions {}", status);
    }
}
