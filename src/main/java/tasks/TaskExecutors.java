package tasks;

import base.Dispatcher;

public final class TaskExecutors {
    /** Runs each task at once on the calling thread. */
    public static final Dispatcher DIRECT = Runnable::run;
}
