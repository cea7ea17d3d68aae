package callback;

import android.content.Intent;

import app.deploy.ConnectMode;
import app.deploy.DeployRequest;
import app.deploy.MainViewModel;
import app.deploy.ProfileTask;
import app.deploy.SuggestionHandler;
import app.deploy.WifiCredentials;

/**
 * Sits between ProfileTask and the caller's handler: each Wi-Fi result is posted on wifiState as a
 * DeployRequest (1 configured, 2 waiting for the system screen, 3 added, 4 failed), then handed on.
 */
public final class HandlerCallback implements SuggestionHandler {
    public final ProfileTask task;
    public final SuggestionHandler handler;

    public HandlerCallback(ProfileTask task, SuggestionHandler handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public void onNetworkResult(boolean success, ConnectMode mode) {
        MainViewModel.logger.trace("result:{} mode:{}", success, mode);
        int requestId = !success ? 4 : mode == ConnectMode.CONFIGURE ? 1 : 3;
        task.manager.wifiState.postValue(new DeployRequest(requestId, (WifiCredentials) task.data));
        if (handler != null) {
            handler.onNetworkResult(success, mode);
        }
    }

    @Override
    public void startIntent(Intent intent, ActivityResultCallback callback) {
        MainViewModel.logger.trace("intent:{}", intent);
        task.manager.wifiState.postValue(new DeployRequest(2, (WifiCredentials) task.data));
        if (handler != null) {
            handler.startIntent(intent, callback);
        }
    }
}
