/*
 * Shared Wi-Fi install state: the context, the handler that gets results, and the last SSIDs added
 * as a network or as a suggestion.
 */
package app.deploy;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WifiConnector {

    public static final Logger LOG = LoggerFactory.getLogger(WifiConnector.class);

    public final Context context;

    public String networkSsid;

    public String suggestionSsid;

    public SuggestionHandler handler;

    public WifiConnector(Context context) {
        LOG.trace("");
        this.context = context;
    }
}
