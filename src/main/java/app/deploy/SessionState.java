/*
 * Holds a version number, a title and a raw map of entries; the constructor only logs a trace.
 */
package app.deploy;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SessionState {
    public static final Logger logger = LoggerFactory.getLogger(SessionState.class);

    /**
     * A raw HashMap, so keys and values are unchecked Objects.
     */
    public final HashMap entries = new HashMap<>();
    public int version;
    public String title;

    public SessionState() {
        logger.trace("");
    }
}
