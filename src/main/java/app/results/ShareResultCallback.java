package app.results;

/**
 * The emitter a ShareCallback reports to: exactly one of onSuccess or onError per run.
 */
public interface ShareResultCallback {
    void onSuccess(Object result);

    void onError(Exception e);
}
