/*
 * Routes taps in the GIF viewer by mode. Modes 0, 1 and 2 pass through
 * PermissionHelper.requestAndRun to a GifViewerRunnable. Mode 3 opens the info dialog with a frame
 * of the GIF, and any other mode toggles the GIF in favorites category 3. After a toggle, a
 * favorites screen reached through ActivityTracker reloads its current category so both screens
 * agree.
 */
package app.viewer;

import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.ads2.PermissionHelper;
import app.common.ActivityUtils;
import app.runnables.RunnableWrapper;
import app.state.ActivityTracker;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.FavoriteActivity;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteItem;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

public final class GifViewerClickListener implements View.OnClickListener {
    public final int mode;

    public final GIFWallpaperViewerActivity activity;

    public GifViewerClickListener(GIFWallpaperViewerActivity gifActivity, int mode) {
        this.mode = mode;
        activity = gifActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Mode 0 maps to GifViewerRunnable mode 2, mode 1 to 0 and mode 2 to 1; the
                // numbers differ between the two classes, so check both when adding a mode.
                PermissionHelper.requestAndRun(activity, new RunnableWrapper(new GifViewerRunnable(activity, 2)));
                return;
            case 1:
                PermissionHelper.requestAndRun(activity, new RunnableWrapper(new GifViewerRunnable(activity, 0)));
                return;
            case 2:
                PermissionHelper.requestAndRun(activity, new RunnableWrapper(new GifViewerRunnable(activity, 1)));
                return;
            case 3:
                // Does nothing while the info dialog is absent or already showing, so a repeated tap does
                // not show it twice.
                if (activity.infoDialog == null || activity.infoDialog.isShowing())
                    return;
                // fall back to the first frame when the GIF frame is not available
                Bitmap currentFrame = activity.gifDrawable != null ? activity.gifDrawable.seekToFrameAndGet(0) : null;
                // The fallback covers both a missing gifDrawable and a seek that returns no
                // bitmap.
                if (currentFrame == null) {
                    currentFrame = activity.gifAnimator.getFirstFrame();
                }

                activity.infoDialog.show(currentFrame, activity.wallpaperUrl, ActivityUtils.getNameFromUrl(activity.wallpaperUrl), null, false);
                return;
            default:
                // Membership is read before the change, so the same tap removes an existing
                // favorite and adds a missing one; the item's name is derived from the URL.
                boolean favoriteExists = FavoritesStore.isFavorite(activity.appContext, 3, activity.wallpaperUrl);
                FavoriteItem favoriteItem = new FavoriteItem(activity.wallpaperUrl, ActivityUtils.getNameFromUrl(activity.wallpaperUrl));
                if (favoriteExists) {
                    FavoritesStore.removeFavorite(activity.appContext, 3, favoriteItem);
                    activity.views.addRemoveFavorite.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_add_favorite));
                    ToastUtils.showShort(R.string.removed_from_favorite);
                } else {
                    FavoritesStore.addFavorite(activity.appContext, 3, favoriteItem);
                    activity.views.addRemoveFavorite.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_remove_favorite));
                    ToastUtils.showShort(R.string.add_to_favorite);
                }
                // The tracker's callback must be null or a FavoriteHolder; null means no favorites
                // screen is open to refresh.
                FavoriteHolder holder = (FavoriteHolder) ActivityTracker.getInstance().callback;
                if (holder != null) {
                    FavoriteActivity favoriteActivity = holder.activity;
                    favoriteActivity.loadFavorites(favoriteActivity.currentCategory);
                }
        }
    }
}
