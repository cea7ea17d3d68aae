/*
 * Supplies a stable per-install device ID from SharedPreferences. Encrypted preferences are used
 * when they can be created, otherwise plain private ones. The ID is created lazily on first
 * request and reused afterwards.
 */
package app.deploy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.TextUtil;

import java.util.UUID;

public final class DeviceIdStore {
    public static final Logger logger = LoggerFactory.getLogger(DeviceIdStore.class);
    public final SharedPreferences preferences;
    /**
     * Any failure to build the AES256-GCM master key or the encrypted "FoxPass" file is logged and
     * swallowed. The separate "FoxPassCompat" file is then used instead. Because the two files are
     * distinct, an ID stored in one is not visible when the other is active.
     */
    public DeviceIdStore(Context appContext) {
        logger.trace("");
        SharedPreferences securePrefs = null;
        try {
            MasterKey.Builder keyBuilder = new MasterKey.Builder(appContext);
            keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            securePrefs = EncryptedSharedPreferences.create(appContext, "FoxPass", keyBuilder.build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
            logger.warn("Failed to create EncryptedSharedPreferences - {}", e.getMessage());
        }

        // Falls back to plain preferences when the encrypted ones can't be created
        preferences = securePrefs != null ? securePrefs : appContext.getSharedPreferences("FoxPassCompat", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        String deviceId = preferences.getString("device_id", null);
        // A null or empty stored value triggers a new random UUID. apply() writes it
        // asynchronously, and later calls read it back from the same preferences instance.
        if (TextUtil.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }

        return deviceId;
    }
}
