package bindings;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Binding of R.layout.gif_wallpaper_item: the row root and the image the GIF is drawn into.
 */
public final class SimpleBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView image;

    // The kind code left by the merged binding class selects nothing here.
    public SimpleBinding(@NonNull RelativeLayout root, @NonNull ImageView image, int kind) {
        this.root = root;
        this.image = image;
    }
}
