package imaging;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options shared by the wallpaper viewer's loads.
 */
public final class ImageOptions extends RequestOptions {
    public ImageOptions applyDefaults() {
        diskCacheStrategy(DiskCacheStrategy.ALL);
        return this;
    }
}
