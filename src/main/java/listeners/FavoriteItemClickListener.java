package listeners;

import android.content.Intent;

import maa.vaporwave_wallpaper.ui.activities.FavoriteActivity;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

import model.RemoteMedia;

/**
 * Opens a tapped favorite in the viewer of its tab: GIFs in the GIF viewer, category 2 in the
 * live wallpaper viewer and the rest in the wallpaper viewer.
 */
public final class FavoriteItemClickListener implements ItemClickListener {
    public final FavoriteActivity activity;
    public final boolean gif;

    public FavoriteItemClickListener(FavoriteActivity activity, boolean gif) {
        this.activity = activity;
        this.gif = gif;
    }

    @Override
    public void onItemClick(RemoteMedia item) {
        Intent intent;
        if (gif) {
            intent = new Intent(activity, GIFWallpaperViewerActivity.class);
        } else if (activity.currentCategory == 2) {
            intent = new Intent(activity, LiveWallpaperViewerActivity.class);
        } else {
            intent = new Intent(activity, WallpaperViewerActivity.class);
            intent.putExtra("wallpaperAuthor", item.getTitle());
        }
        intent.putExtra("wallpaperUrl", item.getUrl());
        intent.putExtra("isSearch", false);
        activity.startActivity(intent);
    }
}
