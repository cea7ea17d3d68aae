/*
 * Serves raw app resources to a WebView for resource URLs and leaves every other scheme to the
 * default handling.
 */
package web;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Answers resource:///<raw resource id>?mime=..&encoding=.. with that raw resource's content.
 * Other URLs load as usual.
 */
public final class AcknowledgementWebClient extends WebViewClient {
    public static final Logger logger = LoggerFactory.getLogger(AcknowledgementWebClient.class);

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (!"resource".equals(uri.getScheme())) {
            return super.shouldInterceptRequest(view, request);
        }
        logger.trace("uri:{}", uri);
        int id = Integer.parseInt(uri.getLastPathSegment());
        // A missing query parameter passes null as the MIME type or encoding, and the WebView
        // reads the opened stream.
        return new WebResourceResponse(uri.getQueryParameter("mime"), uri.getQueryParameter("encoding"),
                view.getContext().getResources().openRawResource(id));
    }
}
