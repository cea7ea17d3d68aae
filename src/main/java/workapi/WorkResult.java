/*
 * Immutable success flag a worker returns; toString renders it as Success or Failure.
 */
package workapi;

/** What a worker gives back. */
public final class WorkResult {
    public final boolean success;

    public WorkResult(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return success ? "Success" : "Failure";
    }
}
