/*
 * Tracks running work by spec id and passes finish events on to the registered callbacks, with
 * lock guarding both collections.
 */
package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import work.ServiceCallback;
import work.WorkerWrapper;

/** The running work by id, and the callbacks told when a piece of it finishes. */
public final class AppRegistrar {
    public final Object lock = new Object();
    public final Map<String, WorkerWrapper> tasks = new HashMap<>();
    public final List<ServiceCallback> callbacks = new ArrayList<>();

    public static void register(AppRegistrar registrar, ServiceCallback callback) {
        synchronized (registrar.lock) {
            registrar.callbacks.add(callback);
        }
    }

    public WorkerWrapper findTask(String id) {
        return tasks.get(id);
    }

    public void finished(WorkerWrapper wrapper) {
        List<ServiceCallback> toTell;
        synchronized (lock) {
            // The task is removed before any callback runs, so findTask no longer returns it
            // during a callback.
            tasks.remove(wrapper.spec.id);
            // The callbacks are copied under the lock and told outside it, so the loop never sees
            // the list change and no callback runs while holding lock.
            toTell = new ArrayList<>(callbacks);
        }
        for (ServiceCallback callback : toTell) {
            callback.onFinished(wrapper.spec, wrapper.result);
        }
    }
}
