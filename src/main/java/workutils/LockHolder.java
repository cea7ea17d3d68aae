package workutils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** A serial executor: one queued task runs at a time; release() starts the next one. */
public final class LockHolder {
    public final Object lock = new Object();
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public Executor executor;

    public void release() {
        Runnable next = queue.poll();
        if (next != null) {
            executor.execute(next);
        }
    }
}
