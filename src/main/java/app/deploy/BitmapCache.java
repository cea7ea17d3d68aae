package app.deploy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.MessageDigest;
import java.util.Locale;

public final class BitmapCache {

    public static final Logger LOG = LoggerFactory.getLogger(BitmapCache.class);
    public final T1.t_2 memoryCache;
    public final W3.B_2 client;

    public BitmapCache() {
        LOG.trace("");
        this.memoryCache = new T1.t_2(new T1.g_2());
        W3.A_2 builder = new W3.A_2();
        this.client = new W3.B_2(builder);
    }

    /**
     * Returns uppercase hex of the digest, 64 characters for SHA-256. If getInstance or digest
     * throws, it logs and returns null.
     */
    public static String digestHex(byte[] data) {
        try {
            StringBuilder builder = new StringBuilder();
            for(byte b : MessageDigest.getInstance("SHA256").digest(data)) {
                builder.append(String.format(Locale.US, "%02X", b));
            }

            return builder.toString();
        }
        catch(Exception e) {
            LOG.warn("Failed to generate digest - {}", e.getMessage());
            return null;
        }
    }
}
