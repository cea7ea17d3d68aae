package launch;

import android.content.Context;

import java.time.Clock;

import coroutines.Work;
import model.WorkSpec;

public final class WorkFactory {
    /** Starts the job for spec now, reporting to listener. */
    public static Work create(Context context, WorkSpec spec, Clock clock, Object listener) {
        return new Work(spec, clock.millis(), listener);
    }
}
