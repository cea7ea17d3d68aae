package model;

/** The description of one piece of work: its id, its worker class and, for periodic work, its interval. */
public final class WorkSpec {
    public String id;
    public String workerClassName;
    public long intervalDuration;

    public boolean isPeriodic() {
        return intervalDuration != 0;
    }
}
