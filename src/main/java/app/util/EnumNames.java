/*
 * Maps DeployResultMapper's Wi-Fi result constants to readable names for log lines.
 */
package app.util;

import mapping.DeployResultMapper;

/** Names of the Wi-Fi result codes, for the log. */
public final class EnumNames {

    public static String nameOf(int resultCode) {
        switch (resultCode) {
            case DeployResultMapper.CONFIGURED:
                return "CONFIGURED";
            case DeployResultMapper.WAIT_SAVE:
                return "WAIT_SAVE";
            case DeployResultMapper.ADDED:
                return "ADDED";
            case DeployResultMapper.FAILED:
                return "FAILED";
            default:
                // Other codes still show in the log with their raw number; for example, 9 gives
                // UNKNOWN(9).
                return "UNKNOWN(" + resultCode + ")";
        }
    }
}
