package startup;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import maa.vaporwave_wallpaper.R;

/**
 * Finds initializer classes named in metadata and runs each one once, dependencies first. The
 * created values are cached per class.
 */
public final class AppInitializer {

    /**
     * Volatile, so the unlocked first check in getInstance sees a fully constructed instance.
     */
    public static volatile AppInitializer sInstance;

    // Instances of AppInitializer are created on multiple threads in `getInstance(Context)`.
    // LOCK guards all accesses to `sInstance`.
    public static final Object LOCK = new Object();
    public final Context mContext;
    public final HashSet<Class<?>> mDiscovered;
    public final HashMap<Class<?>, Object> mInitialized;

    public AppInitializer(@NonNull final Context context) {
        // We will use the application context from here on out.
        mContext = context.getApplicationContext();

        mDiscovered = new HashSet<>();
        mInitialized = new HashMap<>();
    }

    /**
     * Obtain a singleton instance of {@link AppInitializer}.
     *
     * @param context The application context.
     * @return An instance of {@link AppInitializer}
     */
    @NonNull
    public static AppInitializer getInstance(@NonNull final Context context) {
        // Double-checked locking. The outer check skips the lock once an instance exists. The
        // inner check stops a thread that waited on LOCK from replacing the first instance. Only
        // the context from the first call is kept.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    // Registers every metadata key whose value is the startup marker and that names an
    // initializer class, then initializes all registered components.
    public final synchronized void discoverComponents(Bundle metadata) {
        // Only keys whose value equals this string resource are considered. Null values and other
        // strings are ignored.
        String startup = mContext.getString(R.string.androidx_startup);
        try {
            if (metadata != null) {
                // One in-progress set is shared across the whole run, so cycle detection spans
                // every component.
                HashSet<Class<?>> initializerSet = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        // A matching key that is not a loadable class aborts discovery with
                        // StartupException. A loadable class that is not an Initializer is
                        // skipped.
                        Class<?> clazz = Class.forName(key);
                        Class<?> baseClass = Initializer.class;
                        if (baseClass.isAssignableFrom(clazz)) {
                            mDiscovered.add(clazz);
                        }
                    }
                }

                // mDiscovered keeps classes from earlier calls. Those classes are returned from
                // the cache, not recreated.
                for (Class<?> component : mDiscovered) {
                    initializeComponent(component, initializerSet);
                }
            }
        } catch (ClassNotFoundException exception) {
            throw new StartupException(exception);
        }
    }

    /**
     * Returns the cached value for component, creating it and its dependencies depth-first on
     * first use. initializing holds the classes on the current creation path. Synchronized, as
     * discoverComponents is, since threads share this instance's map and sets.
     */
    public final synchronized Object initializeComponent(@NonNull Class<?> component, @NonNull HashSet<Class<?>> initializing) {
        HashMap<Class<?>, Object> initialized = mInitialized;
        boolean tracing = Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }

            // Example: A depends on B and B depends on A. Creating A adds A, recursing into B adds
            // B, and B's dependency A is still in the set, so this throws. Inside a recursive
            // call, the error reaches the caller wrapped in StartupException.
            if (initializing.contains(component)) {
                StringBuilder message = new StringBuilder();
                message.append("Cannot initialize ");
                message.append(component.getName());
                message.append(". Cycle detected.");
                throw new IllegalStateException(message.toString());
            }

            Object result;
            // See if it has already been initialized.
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    // Needs a no-argument constructor. Any failure here, in dependencies() or in
                    // create() is rethrown as StartupException.
                    Constructor<?> constructor = component.getDeclaredConstructor();
                    Initializer initializer = (Initializer) constructor.newInstance();
                    @SuppressWarnings("unchecked")
                    List<Class<?>> dependencies =
                            (List<Class<?>>) (List<?>) initializer.dependencies();

                    if (!dependencies.isEmpty()) {
                        for (Class<?> clazz : dependencies) {
                            if (!initialized.containsKey(clazz)) {
                                initializeComponent(clazz, initializing);
                            }
                        }
                    }
                    result = initializer.create(mContext);
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable exception) {
                    throw new StartupException(exception);
                }
            } else {
                result = initialized.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
