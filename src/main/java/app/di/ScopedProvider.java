/*
 * Caches the first value a wrapped factory produces and returns it on every later get call.
 * Double-checked locking on volatile fields means only the first caller runs the factory.
 */
package app.di;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {

  /**
   * Sentinel distinct from null, so a factory that returns null has that null cached and is not
   * called again.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile ProviderSource factory;
  public volatile Object instance;

  public static Provider of(ProviderSource factory) {
    if ((Object) factory instanceof ScopedProvider) {
      return factory;
    }
    ScopedProvider provider = new ScopedProvider();
    provider.instance = UNINITIALIZED;
    provider.factory = factory;
    return provider;
  }

  @Override
  public final Object get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          // Runs under this object's lock. A re-entrant get from inside the factory on the same
          // thread passes the lock and can store its own result first.
          result = factory.get();

          // A recursive call may already have stored a different instance.
          Object currentInstance = instance;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". This is likely due to a "
                    + "circular dependency.");
          }

          instance = result;
          // The factory reference can be dropped because once instance holds a value, the fast
          // path above never reads it.
          factory = null;
        }
      }
    }
    return result;
  }
}
