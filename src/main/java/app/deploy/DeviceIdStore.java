package app.deploy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives a device id that stays the same for this install, kept in preferences.
 */
public final class DeviceIdStore {
    public static final G5.c_2 logger = G5.e_2.b(DeviceIdStore.class);
    public final SharedPreferences prefs;
    public DeviceIdStore(Context appContext) {
        logger.trace("");
        SharedPreferences securePrefs = null;
        try {
            r0.c_2 keyBuilder = new r0.c_2(appContext);
            keyBuilder.b();
            securePrefs = r0.b_2.a(appContext, keyBuilder.a());
        } catch (Exception e) {
            logger.warn("Failed to create EncryptedSharedPreferences - {}", e.getMessage());
        }

        // Falls back to plain preferences when the encrypted ones can't be created
        prefs = securePrefs != null ? securePrefs : appContext.getSharedPreferences("FoxPassCompat", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        String deviceId = prefs.getString("device_id", null);
        // When the stored id fails the S1.h_2.b check, a random UUID is saved, so later calls
        // return that value.
        if (S1.h_2.b(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // apply() writes in the background, but later reads see the value at once.
            prefs.edit().putString("device_id", deviceId).apply();
        }

        return deviceId;
    }
}
