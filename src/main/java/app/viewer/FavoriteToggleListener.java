/*
 * Handles three buttons of the live wallpaper viewer, chosen by the type given at construction.
 * Type 0 passes an ActionRunnable to PermissionHelper. Type 1 opens the info dialog with the
 * wallpaper's first frame and its details. Any other type toggles the wallpaper in the favorites
 * store under category 2, updates the button icon and shows a toast. After a toggle, a favorites
 * screen registered in ActivityTracker is reloaded so that it reflects the change.
 */
package app.viewer;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ToastUtils;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.FavoriteActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteItem;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

import app.ads2.PermissionHelper;

import app.common.ActivityUtils;

import app.state.ActivityTracker;

import app.runnables.RunnableWrapper;

import actions.ActionRunnable;

/**
 * Click listener for the live wallpaper viewer; the action selects the handled button.
 */
public final class FavoriteToggleListener implements View.OnClickListener {
    public final int type;
    public final LiveWallpaperViewerActivity activity;

    /**
     * @param activity the hosting live wallpaper viewer activity
     * @param action   handler: 0 permission-guarded task, 1 info dialog, else favorite toggle
     */
    public FavoriteToggleListener(LiveWallpaperViewerActivity activity, int action) {
        this.type = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // The action is not run here; PermissionHelper receives it wrapped in a
                // RunnableWrapper together with the activity.
                PermissionHelper.requestAndRun(
                        activity,
                        new RunnableWrapper(
                                new ActionRunnable(
                                        activity,
                                        8)));
                break;
            case 1:
                // Nothing happens when the dialog is missing or already open, so repeated taps do
                // not show it again.
                if (activity.infoDialog != null
                        && !activity.infoDialog.isShowing()) {
                    // The preview is frame 0 of the decoded drawable, or null before it has
                    // loaded. The source URL is passed only for wallpapers opened from search.
                    activity.infoDialog.show(
                            activity.liveWallpaperDrawable != null ? activity.liveWallpaperDrawable.seekToFrameAndGet(0) : null,
                            activity.wallpaperUrl,
                            ActivityUtils.getNameFromUrl(
                                    activity.wallpaperUrl),
                            activity.fromSearch
                                    ? activity.imageSourceUrl
                                    : null,
                            activity.fromSearch);
                }
                break;
            default:
                boolean isFavorite =
                        FavoritesStore.isFavorite(
                                activity.appContext,
                                2,
                                activity.wallpaperUrl);

                // The same item, keyed by URL with a name derived from it, is used for both
                // removal and addition.
                FavoriteItem favoriteItem =
                        new FavoriteItem(
                                activity.wallpaperUrl,
                                ActivityUtils.getNameFromUrl(
                                        activity.wallpaperUrl));

                // The icon switches to the opposite action: after a removal it shows add, and
                // after an addition it shows remove.
                if (isFavorite) {
                    FavoritesStore.removeFavorite(
                            activity.appContext, 2, favoriteItem);
                    ((ImageView) activity.views.favoriteButton).setImageDrawable(
                            ResourceUtils.getDrawable(
                                    R.drawable.ic_add_favorite));
                    ToastUtils.showShort(R.string.removed_from_favorite);
                } else {
                    FavoritesStore.addFavorite(
                            activity.appContext, 2, favoriteItem);
                    ((ImageView) activity.views.favoriteButton).setImageDrawable(
                            ResourceUtils.getDrawable(
                                    R.drawable.ic_remove_favorite));
                    ToastUtils.showShort(R.string.add_to_favorite);
                }
                // Refresh an open favorites screen
                FavoriteHolder holder = (FavoriteHolder) ActivityTracker.getInstance().callback;
                if (holder != null) {
                    // Reloading with the screen's current category keeps its selection while
                    // picking up the change.
                    FavoriteActivity favoriteActivity = holder.activity;
                    favoriteActivity.loadFavorites(
                            favoriteActivity.currentCategory);
                }
                break;
        }
    }
}
