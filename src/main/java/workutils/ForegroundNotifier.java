package workutils;

import java.util.concurrent.Executor;

import workapi.ForegroundUpdater;

/** Updates foreground notifications on its executor. */
public final class ForegroundNotifier implements ForegroundUpdater {
    public Executor executor;
}
