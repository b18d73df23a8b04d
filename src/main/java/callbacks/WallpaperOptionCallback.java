package callbacks;

import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

/**
 * Answer of the set-wallpaper options sheet: applies the viewer's wallpaper to the screen chosen
 * in the sheet, normal (cropped to the screen) or parallax (whole image, scrolled by the launcher).
 */
public final class WallpaperOptionCallback {
    public final WallpaperViewerActivity activity;
    public final int kind;
    public final String url;
    public final boolean parallax;

    public WallpaperOptionCallback(WallpaperViewerActivity activity, int kind, String url, boolean parallax) {
        this.activity = activity;
        this.kind = kind;
        this.url = url;
        this.parallax = parallax;
    }

    public void apply(boolean parallax) {
        WallpaperViewerActivity.applyWallpaper(activity, url, parallax);
    }
}
