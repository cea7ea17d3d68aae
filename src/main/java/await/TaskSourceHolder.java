package await;

/** Resumes a waiting coroutine with the outcome of the task it waits for (TaskRunner kind 14). */
public final class TaskSourceHolder {
    public Source source;

    public interface Source {
        void cancel(Throwable cause);

        void resume(Object result);
    }
}
