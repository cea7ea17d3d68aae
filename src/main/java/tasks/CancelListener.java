/*
 * Told with no arguments when a watched task is cancelled.
 */
package tasks;

public interface CancelListener {
    void onCanceled();
}
