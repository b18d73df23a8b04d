/*
 * Bundles the application context with two TimeSource instances so they travel as one argument;
 * all three fields are final and set once in the constructor.
 */
package backend;

import android.content.Context;

import shared.TimeSource;

public final class BackendParams {
    public final Context context;

    public final TimeSource primaryStore;
    public final TimeSource secondaryStore;

    public BackendParams(Context context, TimeSource store, TimeSource uploadStore) {
        this.context = context;
        this.primaryStore = store;
        this.secondaryStore = uploadStore;
    }
}
