package workutils;

import android.content.Context;

import java.util.UUID;

import futures.ResultSetter;
import model.WorkSpec;
import workapi.ForegroundUpdater;

/** Moves important work to the foreground once its worker gives its ForegroundInfo (TaskRunner kind 11). */
public final class ForegroundJob {
    public static final String TAG = "ForegroundJob";

    public final ResultSetter future = new ResultSetter();
    public WorkSpec spec;
    public ForegroundUpdater notifier;
    public Context context;
    public Params params;

    public static final class Params {
        public Request request;
    }

    public static final class Request {
        public UUID id;
    }
}
