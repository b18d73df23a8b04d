package app.state;

import app.ads2.InterstitialCallback;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

/**
 * Two uses. The shared instance (getInstance) holds in callback the FavoriteHolder of the open
 * FavoriteActivity, or null, so the viewers can make it reload after a favorite changes. Built
 * around a viewer activity, it is that viewer's after-ad job: for the wallpaper viewer, the "set
 * as wallpaper" options sheet; any other owner is only a token and does nothing.
 */
public final class ActivityTracker implements InterstitialCallback {
    private static final ActivityTracker INSTANCE = new ActivityTracker(null);

    public final Object activity;

    public Object callback;

    public ActivityTracker(Object activity) {
        this.activity = activity;
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onLoadFailed() {
        showOptions();
    }

    @Override
    public final void onAdClosed() {
        showOptions();
    }

    private void showOptions() {
        if (activity instanceof WallpaperViewerActivity) {
            WallpaperViewerActivity viewer = (WallpaperViewerActivity) activity;
            WallpaperViewerActivity.showWallpaperOptions(viewer, viewer.wallpaperUrl);
        }
    }
}
