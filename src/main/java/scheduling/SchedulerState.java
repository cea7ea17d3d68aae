package scheduling;

import android.content.Context;

import java.time.Clock;
import java.util.HashMap;
import java.util.Map;

import coroutines.Work;
import model.WorkSpec;
import registry.AppRegistrar;

/** The periodic work being tracked (TaskRunner kind 9): its specs and the jobs started for them, by key. */
public final class SchedulerState {
    public final Object lock = new Object();
    public final Map<String, WorkSpec> specs = new HashMap<>();
    public final Map<String, Work> futures = new HashMap<>();
    public Context context;
    public Manager workManager;
    public Config config;

    public static final class Manager {
        public AppRegistrar store;
    }

    public static final class Config {
        public Clock clock;
    }
}
