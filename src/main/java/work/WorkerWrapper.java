package work;

import futures.ResultSetter;
import model.WorkSpec;
import registry.AppRegistrar;
import workapi.WorkResult;

/** Runs one worker (TaskRunner kinds 6 and 7): its future gets the worker's result. */
public final class WorkerWrapper {
    public static final String TAG = "WorkerWrapper";

    public final ResultSetter future = new ResultSetter();
    public WorkSpec spec;
    public Worker worker;
    public WorkResult result;
    public AppRegistrar registrar;

    /** Hands the result to the registrar that runs this work. */
    public void finish() {
        if (registrar != null) {
            registrar.finished(this);
        }
    }

    public interface Worker {
        WorkResult doWork();
    }
}
