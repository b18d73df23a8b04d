package registry;

import java.util.HashMap;
import java.util.Map;

import app.viewer.ActivityHolder;

/**
 * The wallpaper loads in progress: a viewer puts its URL here before its image request starts,
 * and the request's callback takes it out when the load ends, whether it failed or not.
 */
public final class LoadListenerRegistry {
    public static final Map<String, ActivityHolder> listeners = new HashMap<>();

    private LoadListenerRegistry() {
    }
}
