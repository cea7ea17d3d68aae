package scheduler;

import model.WorkSpec;

/** Hands a piece of work to a scheduler (TaskRunner kind 8). */
public final class SchedulerTask {
    public static final String TAG = "SchedulerTask";

    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(WorkSpec spec);
    }
}
