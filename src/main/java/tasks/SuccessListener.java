/*
 * Told with the result when a watched task succeeds.
 */
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
