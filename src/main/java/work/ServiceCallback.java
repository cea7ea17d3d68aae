package work;

import model.WorkSpec;
import workapi.WorkResult;

/** Told when a piece of work has finished. */
public interface ServiceCallback {
    void onFinished(WorkSpec spec, WorkResult result);
}
