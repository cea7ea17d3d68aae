/*
 * Completion is a one-time state change made under the task's monitor: the first of setResult,
 * setException or cancel wins, and later calls return without effect. The winning call then drains
 * the notifier queue outside the lock and passes this task to each notifier's deliver.
 */
package tasks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** A task completed once, by setResult, setException or cancel; drain() notifies its listeners once it is complete. */
public final class TaskImpl extends Task {
    /**
     * A concurrent queue lets notifiers be added while another thread drains it, and poll hands
     * each notifier out only once.
     */
    public final Queue<ListenerNotifier> listeners = new ConcurrentLinkedQueue<>();
    /**
     * The field is volatile, so ListenerNotifier can read it without locking.
     */
    public volatile boolean cancelled;
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public synchronized Exception exception() {
        return exception;
    }

    @Override
    public synchronized Object result() {
        if (exception != null) {
            throw new ContinuationException(exception);
        }
        return result;
    }

    public void setResult(Object value) {
        synchronized (this) {
            // For example, cancel() after setResult(5) leaves the result at 5 and cancelled false.
            if (complete) {
                return;
            }
            complete = true;
            result = value;
        }
        drain();
    }

    public void setException(Exception e) {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            exception = e;
        }
        drain();
    }

    public void cancel() {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            cancelled = true;
        }
        drain();
    }

    /**
     * Returns early while the task is incomplete, so deliver only ever sees a finished task; it
     * can be called again to flush notifiers added later.
     */
    public void drain() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        ListenerNotifier notifier;
        while ((notifier = listeners.poll()) != null) {
            notifier.deliver(this);
        }
    }
}
