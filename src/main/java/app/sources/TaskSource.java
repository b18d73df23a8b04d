package app.sources;

import app.results.ResultEmitter;

/**
 * Background job for a TaskBuilder: does its work and reports the result to the emitter.
 */
public interface TaskSource {
    void subscribe(ResultEmitter emitter);
}
