/*
 * One shared instance logs at INFO and above; each call checks level against its android.util.Log
 * priority before looking up the tag's slf4j logger.
 */
package workapi;

import android.util.Log;

import org.slf4j.LoggerFactory;

/** The work library's logger: writes to the tag's slf4j logger at level (an android.util.Log level) or above. */
public final class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger(Log.INFO);

    public final int level;

    public WorkLogger(int level) {
        this.level = level;
    }

    public static WorkLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        // Log priorities rise from DEBUG to ERROR, so at level INFO debug messages are dropped
        // while warn and error messages pass.
        if (level <= Log.DEBUG) {
            LoggerFactory.getLogger(tag).debug(message);
        }
    }

    public void warn(String tag, String message) {
        if (level <= Log.WARN) {
            LoggerFactory.getLogger(tag).warn(message);
        }
    }

    public void error(String tag, String message, Throwable throwable) {
        if (level <= Log.ERROR) {
            LoggerFactory.getLogger(tag).error(message, throwable);
        }
    }
}
