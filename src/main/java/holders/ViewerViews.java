/*
 * Plain mutable View slots, all null until the activity assigns them, and typed as View, so calls
 * specific to one view type need a cast.
 */
package holders;

import android.view.View;

/**
 * Views of activity_live_wallpaper_viewer, filled in by LiveWallpaperViewerActivity.
 */
public final class ViewerViews {
    public View controlsLayout;
    public View favoriteButton;
    public View gifImageView;
    public View loadingView;
    public View setAsWallpaperButton;
    public View title;
    public View displayView;
    public View wallpaperInfo;
}
