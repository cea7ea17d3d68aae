/*
 * Receives Wi-Fi install results and launches system intents whose results return through the
 * given callback.
 */
package app.deploy;

import android.content.Intent;

import callback.ActivityResultCallback;

public interface SuggestionHandler {
    void onNetworkResult(boolean success, ConnectMode mode);

    void startIntent(Intent intent, ActivityResultCallback callback);
}
