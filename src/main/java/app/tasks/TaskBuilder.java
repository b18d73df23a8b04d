package app.tasks;

import java.util.concurrent.Executor;

import app.results.ResultEmitter;
import app.sources.TaskSource;

/**
 * Runs a TaskSource job on workScheduler and hands its single result or error to a
 * TaskObserver on resultScheduler. Both executors are set by the caller before execute.
 */
public final class TaskBuilder {
    public final TaskSource source;

    public Executor workScheduler;

    public Executor resultScheduler;

    public TaskBuilder(TaskSource source) {
        this.source = source;
    }

    public final void execute(TaskObserver observer) {
        Executor results = resultScheduler;
        workScheduler.execute(() -> {
            ResultEmitter emitter = new ResultEmitter() {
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
