/*
 * Creates TransportBackend instances by name on demand and caches them in factoryCache, so each
 * name is built at most once per registry. A factory comes from the discoverer, and it receives a
 * BackendCreationContext built from the shared params plus the requested name.
 */
package backend;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
    public final TaggedHolder discoverer;
    public final HashMap<String, TransportBackend> factoryCache;
    public final BackendParams params;

    public BackendRegistry(Context c, BackendParams params) {
        TaggedHolder discoverer = new TaggedHolder(c);
        HashMap<String, TransportBackend> cache = new HashMap<>();
        this.discoverer = discoverer;
        this.factoryCache = cache;
        this.params = params;
    }

    /**
     * Synchronized, so two threads asking for the same name cannot both create and cache a
     * backend.
     */
    public final synchronized TransportBackend getOrCreateBackend(String name) {
        if (this.factoryCache.containsKey(name)) {
            return this.factoryCache.get(name);
        }
        CctBackendFactory discovered = this.discoverer.lookupBackendFactory(name);
        // With no factory for the name, this returns null without caching, so a later call with
        // the same name looks it up again.
        if (discovered == null) {
            return null;
        }
        BackendParams p = this.params;
        BackendCreationContext creationContext = new BackendCreationContext(p.context, p.primaryStore, this.params.secondaryStore, name);
        TransportBackend created= discovered.create(creationContext);
        // Whatever create returns is cached, so later calls get it from the containsKey branch
        // without calling the factory again.
        this.factoryCache.put(name, created);
        return created;
    }
}
