package tasks;

/** Continues with another task once a task has a result. */
public interface TaskFunction {
    TaskImpl continueWithTask(Object result) throws Exception;
}
