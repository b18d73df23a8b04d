package app.tasks;

import java.util.concurrent.Executor;

import app.results.ShareResultCallback;
import app.sources.ShareCallback;

/**
 * Runs a ShareCallback job on workScheduler and hands its single result or error to a
 * TaskObserver on resultScheduler. Both executors are set by the caller before execute.
 */
public final class TaskBuilder {
    public final ShareCallback source;

    public Executor workScheduler;

    public Executor resultScheduler;

    public TaskBuilder(ShareCallback source) {
        this.source = source;
    }

    public final void execute(TaskObserver observer) {
        Executor results = resultScheduler;
        workScheduler.execute(() -> {
            ShareResultCallback emitter = new ShareResultCallback() {
                private boolean done;

                @Override
                public void onSuccess(Object result) {
                    if (!done) {
                        done = true;
                        results.execute(() -> observer.onSuccess(result));
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (!done) {
                        done = true;
                        results.execute(() -> observer.onError(e));
                    }
                }
            };
            // A job that throws instead of reporting fails the run like a reported error.
            try {
                source.subscribe(emitter);
            } catch (RuntimeException e) {
                emitter.onError(e);
            }
        });
    }
}
