/*
 * Counts taps separately for each listener instance and writes a development flag to the default
 * preferences.
 */
package settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import androidx.preference.Preference;

/** Counts taps on the version entry; the seventh turns on KEY_ENABLE_DEVELOPMENT. */
public final class VersionClickListener implements Preference.OnPreferenceClickListener {
    public static final Logger logger = LoggerFactory.getLogger(VersionClickListener.class);

    public final AppInfo appInfo;
    public int clickCount;

    public VersionClickListener(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        clickCount++;
        logger.trace("count:{}", clickCount);
        // The test is equality, not >=, so only the seventh tap writes the flag; later taps keep
        // counting and are only logged.
        if (clickCount == 7) {
            // The flag goes through a fresh AppSettings on the app context, and apply() saves it
            // asynchronously.
            new AppSettings(appInfo.context).preferences.edit().putBoolean("KEY_ENABLE_DEVELOPMENT", true).apply();
            logger.info("KEY_ENABLE_DEVELOPMENT:true");
        }
        // Returning true marks the click as handled.
        return true;
    }
}
