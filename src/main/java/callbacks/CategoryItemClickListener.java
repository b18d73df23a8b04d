package callbacks;

import android.content.Intent;

import listeners.ItemClickListener;

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

import model.RemoteMedia;

/**
 * Opens the viewer for a tapped row of the main grid. The one-column list is the GIF category
 * (ringtone rows take no row clicks); in the three-column grid the live wallpaper category opens
 * the live viewer and every other category the wallpaper viewer, with the title as author.
 */
public final class CategoryItemClickListener implements ItemClickListener {

    public final MainActivity activity;
    public final int span;

    public CategoryItemClickListener(MainActivity activity, int span) {
        this.activity = activity;
        this.span = span;
    }

    @Override
    public void onItemClick(RemoteMedia item) {
        Intent intent;
        if (span == 1) {
            intent = new Intent(activity, GIFWallpaperViewerActivity.class);
        } else if ("https://dl.dropboxusercontent.com/s/2o22e3xzwlpe9l0/live_walls.json".equals(activity.currentUrl)) {
            intent = new Intent(activity, LiveWallpaperViewerActivity.class);
        } else {
            intent = new Intent(activity, WallpaperViewerActivity.class);
            intent.putExtra("wallpaperAuthor", item.getTitle());
        }
        intent.putExtra("wallpaperUrl", item.getUrl());
        activity.startActivity(intent);
    }
}
