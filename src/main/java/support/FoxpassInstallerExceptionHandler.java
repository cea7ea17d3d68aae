/*
 * Logs each uncaught exception and then delegates it to the handler it wraps.
 */
package support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public final class FoxpassInstallerExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final Logger LOG = LoggerFactory.getLogger(FoxpassInstallerExceptionHandler.class);
    /**
     * This may be null when no handler was set before, and then the exception is only logged.
     */
    public final Thread.UncaughtExceptionHandler previous;

    public FoxpassInstallerExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Passing the Throwable as the last argument after the placeholder arguments makes slf4j
        // log its stack trace.
        LOG.error("Uncaught exception in thread {}", thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
