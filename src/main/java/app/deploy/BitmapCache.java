/*
 * Holds a shared in-memory bitmap cache and one HTTP client for other code to use, plus a static
 * helper that renders the SHA-256 digest of a byte array as uppercase hex text.
 */
package app.deploy;

import android.graphics.Bitmap;
import android.util.LruCache;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.security.MessageDigest;
import java.util.Locale;

public final class BitmapCache {

    public static final Logger LOG = LoggerFactory.getLogger(BitmapCache.class);
    public final LruCache<String, Bitmap> memoryCache;
    public final OkHttpClient client;

    public BitmapCache() {
        LOG.trace("");
        // LruCache with the default sizeOf counts entries, so this holds at most 32 bitmaps and
        // evicts the least recently used one first.
        this.memoryCache = new LruCache<>(32);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        this.client = builder.build();
    }

    public static String digestHex(byte[] data) {
        try {
            StringBuilder builder = new StringBuilder();
            for(byte b : MessageDigest.getInstance("SHA256").digest(data)) {
                // Each byte becomes two uppercase hex digits, e.g. byte -1 gives "FF" and 10 gives
                // "0A", so a 32-byte digest yields 64 characters.
                builder.append(String.format(Locale.US, "%02X", b));
            }

            return builder.toString();
        }
        catch(Exception e) {
            LOG.warn("Failed to generate digest - {}", e.getMessage());
            // Any failure, including an unavailable algorithm name, returns null instead of
            // throwing, so callers must check for null.
            return null;
        }
    }
}
