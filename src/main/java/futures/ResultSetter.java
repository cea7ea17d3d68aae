package futures;

import java.util.concurrent.ExecutionException;

/**
 * A settable future: it keeps the first result or failure it is given, and get() waits for it.
 * value is null while pending.
 */
public final class ResultSetter {
    private static final Object NULL = new Object();

    public volatile Object value;

    public void setResult(Object result) {
        complete(result == null ? NULL : result);
    }

    public void setException(Throwable throwable) {
        complete(new Failure(throwable));
    }

    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (value == null) {
            wait();
        }
        if (value instanceof Failure) {
            throw new ExecutionException(((Failure) value).cause);
        }
        return value == NULL ? null : value;
    }

    private synchronized void complete(Object v) {
        if (value == null) {
            value = v;
            notifyAll();
        }
    }

    private static final class Failure {
        final Throwable cause;

        Failure(Throwable cause) {
            this.cause = cause;
        }
    }
}
