package app.results;

/**
 * The emitter a TaskSource reports to: exactly one of onSuccess or onError per run.
 */
public interface ResultEmitter {
    void onSuccess(Object result);

    void onError(Exception e);
}
