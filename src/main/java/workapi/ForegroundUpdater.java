package workapi;

/** Updates the foreground notification of running work. */
public interface ForegroundUpdater {
}
