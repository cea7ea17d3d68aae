package app.deploy;

import java.util.HashMap;

/**
 * Mutable holder; entries is a raw HashMap with no declared types.
 */
public final class SessionState {
    public static final G5.c_2 logger = G5.e_2.b(SessionState.class);

    public final HashMap entries = new HashMap<>();
    public int version;
    public String title;

    public SessionState() {
        logger.trace("");
    }
}
