package app.tasks;

/**
 * Receives the outcome of a TaskBuilder run on the result executor: exactly one of onSuccess or
 * onError.
 */
public interface TaskObserver {
    void onSuccess(Object result);

    void onError(Exception e);
}
