package tasks;

/** The outcome of an asynchronous job. */
public abstract class Task {
    /** The failure, or null. */
    public abstract Exception exception();

    /** The result; a failed task throws ContinuationException with its exception as cause. */
    public abstract Object result();
}
