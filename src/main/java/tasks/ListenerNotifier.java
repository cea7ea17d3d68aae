package tasks;

import app.task.TaskRunner;
import base.Dispatcher;

/**
 * Hands a finished task to one listener on its executor: a success listener hears only of success
 * (TaskRunner kind 16), a failure listener only of failure (kind 15), a cancel listener only of
 * cancellation. ref guards listener while it is told. As a listener itself it completes completion.
 */
public final class ListenerNotifier implements SuccessListener, FailureListener, CancelListener {
    private static final int CANCEL = 0;
    private static final int FAILURE = 15;
    private static final int SUCCESS = 16;

    public final Object ref = new Object();
    public Object listener;
    public final Dispatcher executor;
    public final TaskImpl completion = new TaskImpl();
    private final int kind;

    public ListenerNotifier(Dispatcher executor, SuccessListener listener) {
        this(executor, listener, SUCCESS);
    }

    public ListenerNotifier(Dispatcher executor, FailureListener listener) {
        this(executor, listener, FAILURE);
    }

    public ListenerNotifier(Dispatcher executor, CancelListener listener) {
        this(executor, listener, CANCEL);
    }

    private ListenerNotifier(Dispatcher executor, Object listener, int kind) {
        this.executor = executor;
        this.listener = listener;
        this.kind = kind;
    }

    public void deliver(Task task) {
        boolean cancelled = ((TaskImpl) task).cancelled;
        boolean failed = task.exception() != null;
        if ((kind == SUCCESS && !cancelled && !failed) || (kind == FAILURE && failed)) {
            executor.execute(new TaskRunner(this, kind, task));
        } else if (kind == CANCEL && cancelled) {
            executor.execute(() -> {
                synchronized (ref) {
                    if (listener != null) {
                        ((CancelListener) listener).onCanceled();
                    }
                }
            });
        }
    }

    public void failWith(Exception e) {
        completion.setException(e);
    }

    public void cancel() {
        completion.cancel();
    }

    @Override
    public void onSuccess(Object result) {
        completion.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        failWith(exception);
    }

    @Override
    public void onCanceled() {
        cancel();
    }
}
