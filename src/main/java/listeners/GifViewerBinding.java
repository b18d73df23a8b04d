/*
 * Holds eight views of the GIF viewer in final fields, each set once by the constructor. Three are
 * stored under other names: actionsLayoutWrapper as controlsLayout, gifBackground as gifImageView
 * and placeHolder as loadingView.
 */
package listeners;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Views of activity_gifwallpaper_viewer that GIFWallpaperViewerActivity and its helpers use.
 */
public final class GifViewerBinding {
    public final RelativeLayout root;
    public final RelativeLayout controlsLayout;
    public final ImageView addRemoveFavorite;
    /**
     * A GifImageView from android-gif-drawable, so it can play an animated GIF itself.
     */
    public final GifImageView gifImageView;
    public final ImageView loadingView;
    public final TextView title;
    public final ImageView wallpaper;
    public final ImageView wallpaperInfo;

    /**
     * The four ImageView parameters are told apart only by position, so reordering them compiles
     * but binds the wrong views.
     */
    public GifViewerBinding(RelativeLayout root, RelativeLayout actionsLayoutWrapper, ImageView addRemoveFavorite,
                            GifImageView gifBackground, ImageView placeHolder, TextView title, ImageView wallpaper,
                            ImageView wallpaperInfo) {
        this.root = root;
        this.controlsLayout = actionsLayoutWrapper;
        this.addRemoveFavorite = addRemoveFavorite;
        this.gifImageView = gifBackground;
        this.loadingView = placeHolder;
        this.title = title;
        this.wallpaper = wallpaper;
        this.wallpaperInfo = wallpaperInfo;
    }
}
