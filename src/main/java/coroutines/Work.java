package coroutines;

import model.WorkSpec;

/** A job started for a piece of work, with its start time and the listener it reports to. */
public final class Work {
    public final WorkSpec spec;
    public final long startTime;
    public final Object listener;

    public Work(WorkSpec spec, long startTime, Object listener) {
        this.spec = spec;
        this.startTime = startTime;
        this.listener = listener;
    }
}
