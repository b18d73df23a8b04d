package callbacks;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request listener reduced to the two calls the app handles: the loaded resource, and a
 * failure whose return value tells Glide whether the target was already taken care of.
 */
public interface ResultCallback extends RequestListener<Object> {
    void onSuccess(Object resource);

    boolean onFailure();

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
        return onFailure();
    }

    @Override
    default boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource,
                                    boolean isFirstResource) {
        onSuccess(resource);
        return false;
    }
}
