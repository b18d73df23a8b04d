/*
 * Holds the eight views of the wallpaper viewer screen in final fields, each set once by the
 * constructor and never reassigned.
 */
package viewerbinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Views of activity_wallpaper_viewer that WallpaperViewerActivity and its helpers use.
 */
public final class ViewerBinding {
    public final RelativeLayout root;
    public final RelativeLayout controlsLayout;
    public final ImageView addRemoveFavorite;
    public final GifImageView loadingGif;
    public final TextView loadingText;
    public final TextView title;
    public final ImageView wallpaper;
    public final ImageView wallpaperInfo;

    /**
     * Three parameter names differ from their fields: actionsLayoutWrapper becomes controlsLayout,
     * loadingBar becomes loadingGif and loadingLabel becomes loadingText. Callers must pass the
     * views in this positional order.
     */
    public ViewerBinding(RelativeLayout root, RelativeLayout actionsLayoutWrapper, ImageView addRemoveFavorite,
                         GifImageView loadingBar, TextView loadingLabel, TextView title, ImageView wallpaper,
                         ImageView wallpaperInfo) {
        this.root = root;
        this.controlsLayout = actionsLayoutWrapper;
        this.addRemoveFavorite = addRemoveFavorite;
        this.loadingGif = loadingBar;
        this.loadingText = loadingLabel;
        this.title = title;
        this.wallpaper = wallpaper;
        this.wallpaperInfo = wallpaperInfo;
    }
}
