/*
 * Dispatches taps in the static wallpaper viewer by mode. Permission-gated modes hand off to
 * ViewerActionRunnable, and mode 3 opens infoDialog with the bitmap, URL and author. The favorite
 * toggle updates the button icon, shows a toast and reloads any open favorites screen through
 * ActivityTracker.
 */
package app.viewer;

import android.view.View;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.ads2.PermissionHelper;
import app.runnables.RunnableWrapper;
import app.state.ActivityTracker;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.FavoriteActivity;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteItem;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

/**
 * Modes 0, 1 and 2 request permission and then run ViewerActionRunnable. Mode 3 shows infoDialog,
 * and any other mode toggles the wallpaper in favorites category 1.
 */
public final class ViewerClickListener implements View.OnClickListener {
    public final int mode;

    public final WallpaperViewerActivity activity;

    public ViewerClickListener(WallpaperViewerActivity wallpaperViewerActivity, int mode) {
        this.mode = mode;
        activity = wallpaperViewerActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Mode 0 runs ViewerActionRunnable mode 3, mode 1 runs mode 2 and mode 2 runs mode
                // 1; the numbers are reversed, so keep both switches in step when changing one.
                PermissionHelper.requestAndRun(activity, new RunnableWrapper(
                        new ViewerActionRunnable(
                                activity,
                                3
                        )));
                return;
            case 1:
                PermissionHelper.requestAndRun(activity, new RunnableWrapper(
                        new ViewerActionRunnable(
                                activity,
                                2
                        )));
                return;
            case 2:
                PermissionHelper.requestAndRun(activity, new RunnableWrapper(
                        new ViewerActionRunnable(
                                activity,
                                1
                        )));
                return;
            case 3:
                // Does nothing while infoDialog is absent or already showing, so a repeated tap does
                // not show it twice.
                if (activity.infoDialog == null || activity.infoDialog.isShowing())
                    return;
                // an author made only of whitespace counts as unknown
                String author = activity.wallpaperAuthor == null ? "" : activity.wallpaperAuthor;
                boolean blank = true;
                // Walks by code point, so a surrogate pair advances two chars. An empty author
                // also stays blank, as does a missing author.
                for (int offset = 0; offset < author.length(); ) {
                    // E.g. a tab followed by two spaces leaves blank true, while " x" sets it
                    // false at the x.
                    int codePoint = author.codePointAt(offset);
                    if (!Character.isWhitespace(codePoint)) {
                        blank = false;
                        break;
                    }
                    offset += Character.charCount(codePoint);
                }
                // Blank authors show the unknown string; the image source URL and the search flag
                // are passed only for search results, otherwise null and false.
                activity.infoDialog.show(activity.wallpaperBitmap, activity.wallpaperUrl, (blank ? StringUtils.getString(R.string.unknown) : activity.wallpaperAuthor), (activity.isSearch ? activity.imageSourceUrl : null), activity.isSearch);
                return;
            default:
                // Membership is read first, so one tap removes an existing favorite and adds a
                // missing one.
                boolean exists = FavoritesStore.isFavorite(activity.appContext, 1, activity.wallpaperUrl);
                // Here the item is named by the author, which may be null, unlike the GIF viewer's
                // name taken from the URL.
                FavoriteItem favoriteItem = new FavoriteItem(activity.wallpaperUrl, activity.wallpaperAuthor);
                if (exists) {
                    FavoritesStore.removeFavorite(activity.appContext, 1, favoriteItem);
                    // The icon shows the action the next tap will take: add after a removal,
                    // remove after an add.
                    activity.binding.addRemoveFavorite.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_add_favorite));
                    ToastUtils.showShort(R.string.removed_from_favorite);
                } else {
                    FavoritesStore.addFavorite(activity.appContext, 1, favoriteItem);
                    activity.binding.addRemoveFavorite.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_remove_favorite));
                    ToastUtils.showShort(R.string.add_to_favorite);
                }
                // The tracker's callback must be null or a FavoriteHolder; when one is set, its
                // activity reloads the category it currently shows.
                FavoriteHolder holder = (FavoriteHolder) ActivityTracker.getInstance().callback;
                if (holder != null) {
                    FavoriteActivity favoriteActivity = holder.activity;
                    favoriteActivity.loadFavorites(favoriteActivity.currentCategory);
                }
        }
    }
}
