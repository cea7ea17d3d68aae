package S3;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import app.deploy.MainThreadTask;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * A dispatcher that runs the tasks dispatched to it one at a time on baseDispatcher. The first
 * task starts a worker (MainThreadTask kind 2), which takes the next task with Z() until the queue
 * is empty.
 */
public final class i_2 extends CoroutineDispatcher {
    /** Counts the running workers (0 or 1). */
    public static final AtomicIntegerFieldUpdater<i_2> q = AtomicIntegerFieldUpdater.newUpdater(i_2.class, "runningWorkers");

    public final CoroutineDispatcher baseDispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public volatile int runningWorkers;

    public i_2(CoroutineDispatcher baseDispatcher) {
        this.baseDispatcher = baseDispatcher;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        // A running worker picks the task up; otherwise this call starts one.
        if (!q.compareAndSet(this, 0, 1)) {
            return;
        }
        Runnable first = Z();
        if (first != null) {
            baseDispatcher.dispatch(this, new MainThreadTask(this, 2, first));
        }
    }

    /**
     * The next task, or null when the queue is empty; then the worker slot is given up, unless a
     * task came in meanwhile and the slot could be taken back.
     */
    public final Runnable Z() {
        while (true) {
            Runnable next = queue.poll();
            if (next != null) {
                return next;
            }
            q.decrementAndGet(this);
            if (queue.isEmpty() || !q.compareAndSet(this, 0, 1)) {
                return null;
            }
        }
    }
}
