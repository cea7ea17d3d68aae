package mapping;

/**
 * Maps a Wi-Fi result code (DeployRequest.requestId) to the code of the screen that shows it:
 * 1 config success, 2 wait save, 3 setup success, 4 failed, 0 for none.
 */
public final class DeployResultMapper {
    /** The network suggestion is saved. */
    public static final int CONFIGURED = 1;
    /** The system's add-network screen is open, waiting for the user to save. */
    public static final int WAIT_SAVE = 2;
    /** The network is added. */
    public static final int ADDED = 3;
    /** The setup failed. */
    public static final int FAILED = 4;

    public static int toCode(int resultCode) {
        switch (resultCode) {
            case CONFIGURED:
                return 1;
            case WAIT_SAVE:
                return 2;
            case ADDED:
                return 3;
            case FAILED:
                return 4;
            default:
                return 0;
        }
    }
}
