/*
 * Told with the exception when a watched task fails.
 */
package tasks;

public interface FailureListener {
    void onFailure(Exception exception);
}
