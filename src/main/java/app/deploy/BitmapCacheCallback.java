/*
 * An OkHttp callback that decodes a downloaded image, stores it in the given BitmapCache under the
 * key fixed at construction, and then hands it to the listener. Network failures, undecodable data
 * and stream errors are only logged. The listener is called only when decoding yields a bitmap, so
 * on any failure it hears nothing.
 */
package app.deploy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.callback.LogoCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapCacheCallback implements Callback {

    public final BitmapCache cache;
    public final String key;
    public final LogoCallback listener;

    public BitmapCacheCallback(BitmapCache cache, String key, LogoCallback listener) {
        this.cache = cache;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // No retry and no listener call here, so the cache stays without this key.
        BitmapCache.LOG.warn("Failed to cache bitmap - {}", e.getMessage());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        Request request = response.request();
        try {
            // The stream stays null when the response has no body, and decoding then gets null.
            InputStream stream = null;
            if(body != null) {
                stream = body.byteStream();
            }

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                if(bitmap != null) {
                    // The bitmap is cached before the listener runs, so a listener that reads the
                    // cache by this key already finds it.
                    this.cache.memoryCache.put(this.key, bitmap);
                    this.listener.accept(bitmap);
                    BitmapCache.LOG.trace("cache bitmap:{}", bitmap);
                }
                else {
                    BitmapCache.LOG.warn("Failed to decode image <{}>", request.url());
                }
            }
            catch(Throwable t) {
                // On the error path the stream is closed, and any close failure is attached to the
                // original as suppressed, as try-with-resources would do.
                if(stream != null) {
                    try {
                        stream.close();
                    }
                    catch(Throwable closeError) {
                        t.addSuppressed(closeError);
                    }
                }

                // Only Exceptions are caught by the outer handler, so a rethrown Error leaves the
                // method.
                throw t;
            }

            // Success-path close; a failing close reaches the outer catch and is logged with the
            // URL.
            if(stream != null) {
                stream.close();
            }
        }
        catch(Exception e) {
            BitmapCache.LOG.warn("Failed to load image <{}> - {}", request.url(), e.getMessage());
        }
    }
}
