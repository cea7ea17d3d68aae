package app.task;

/**
 * The popup that TaskRunner kind 0 shows: it is ready once shown, and it is shown only when it has
 * pending content (its anchor).
 */
public final class KeyStoreManager {
    public Object pending;
    public boolean shown;

    public boolean isReady() {
        return shown;
    }

    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        shown = true;
    }
}
