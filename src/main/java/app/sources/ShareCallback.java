package app.sources;

import app.results.ShareResultCallback;

/**
 * Background job for a TaskBuilder: does its work and reports the result to the emitter.
 */
public interface ShareCallback {
    void subscribe(ShareResultCallback emitter);
}
