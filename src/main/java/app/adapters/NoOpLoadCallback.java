/*
 * A ResultCallback that ignores success and returns false from onFailure, unlike LoadCallback,
 * which returns true.
 */
package app.adapters;

import callbacks.ResultCallback;

public final class NoOpLoadCallback implements ResultCallback {
    @Override
    public void onSuccess(Object unused) {
    }

    @Override
    public boolean onFailure() {
        return false;
    }
}
