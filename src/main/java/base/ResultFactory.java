package base;

public final class ResultFactory {
    /** A failed kotlin.Result holding exception, to resume a continuation with. */
    public static Object failure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
