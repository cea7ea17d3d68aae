/*
 * Reads the result of the system screen that adds suggested Wi-Fi networks. It decides success
 * from the screen's result code and from any per-network codes it returns.
 */
package callback;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;

import app.deploy.ConnectMode;
import app.deploy.WifiConnector;

import java.util.ArrayList;

/**
 * Kind 17: reads the result of the system's add-networks screen and reports it through the
 * WifiConnector's handler.
 */
public final class ActivityResultCallback implements androidx.activity.result.ActivityResultCallback<ActivityResult> {
    public final WifiConnector wifiConnector;
    public final String ssid;
    public final int kind;

    public ActivityResultCallback(WifiConnector wifiConnector, String ssid, int kind) {
        this.wifiConnector = wifiConnector;
        this.ssid = ssid;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        WifiConnector.LOG.trace("result:{}", result);
        // Success starts from RESULT_OK; when data or its list is missing, the result code alone
        // decides.
        boolean success = result.getResultCode() == Activity.RESULT_OK;
        Intent data = result.getData();
        ArrayList<Integer> codes = data != null ? data.getIntegerArrayListExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST) : null;
        if (codes != null) {
            for (Integer code : codes) {
                // A single failed network makes the whole result false; for example, RESULT_OK
                // with codes [SUCCESS, ADD_OR_UPDATE_FAILED] gives false.
                success &= code != Settings.ADD_WIFI_RESULT_ADD_OR_UPDATE_FAILED;
            }
        }
        if (success) {
            // The SSID is recorded only on success, so the connector keeps just the networks the
            // user accepted.
            wifiConnector.suggestionSsid = ssid;
        }
        // The mode reported is always SUGGEST; with no handler set, the result is dropped after
        // the SSID is stored.
        if (wifiConnector.handler != null) {
            wifiConnector.handler.onNetworkResult(success, ConnectMode.SUGGEST);
        }
    }
}
