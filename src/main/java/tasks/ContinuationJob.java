package tasks;

import java.util.function.Function;

/** Applies function to a finished task and completes completion with the outcome (TaskRunner kinds 12 and 13). */
public final class ContinuationJob implements SuccessListener, FailureListener, CancelListener {
    public Function<Task, Object> function;
    public final TaskImpl completion = new TaskImpl();

    public void failWith(Exception e) {
        completion.setException(e);
    }

    @Override
    public void onSuccess(Object result) {
        completion.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        completion.setException(exception);
    }

    @Override
    public void onCanceled() {
        completion.cancel();
    }
}
