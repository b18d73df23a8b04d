/*
 * Each instance is one deferred step: the constructor fixes kind, owner, arg and extra, and run
 * switches on kind to cast owner, arg and extra to the types that kind expects, so a kind paired
 * with the wrong owner type fails with ClassCastException. Kinds 22, 25 and 26 finish a saved
 * download the same way: close the loading dialog, have the media scanner index the file and toast
 * its path. Kind 24 grows the search result list, and any kind not matched falls to the default
 * branch, which opens the wallpaper viewer.
 */
package app.scheduling;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

import app.adapters.SearchResultAdapter;
import app.common.ActivityUtils;
import app.input.WallpaperHolder;
import app.search.SearchResult;
import app.viewer.GifLoadCallback;
import app.viewer.LoadRetryCallback;
import app.viewer.SearchSpinnerListener;
import app.viewer.ViewerResultCallback;
import app.viewer.WallpaperLoadCallback;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

/**
 * The steps the screens run a little later on the main thread, picked by kind:
 * 22 the GIF download is saved (GifLoadCallback, path); 23 the search grid's scroll position is
 * restored (SearchWallpaperActivity, saved state); 24 a page of search results is shown
 * (WallpaperLoadCallback, list); 25 the wallpaper download is saved (ViewerResultCallback, path);
 * 26 the ringtone download is saved (path, loading dialog); 27 a tapped search result opens in
 * the wallpaper viewer (LoadRetryCallback, image URL, SearchResult).
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final Object extra;

    /**
     * Leaves extra null, so it suits every kind except the default branch, which reads extra.
     */
    public DelayedTask(Object owner, Object arg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.extra = null;
    }

    /**
     * Argument order differs from the three-argument form: kind comes second here and extra last.
     */
    public DelayedTask(Object owner, int kind, Object arg, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 22: {
                GIFWallpaperViewerActivity activity = ((GifLoadCallback) owner).activity;
                String path = (String) arg;
                activity.startAnimations();
                activity.progressDialog.dismissLoadingDialog();
                // Asking the system to scan the path makes the saved file show up in gallery apps
                // without waiting for a later media scan.
                FileUtils.notifySystemToScan(path);
                ToastUtils.showLong(R.string.saved_to, path);
                return;
            }
            case 23: {
                SearchWallpaperActivity activity = (SearchWallpaperActivity) owner;
                // arg must be the Parcelable state the layout manager saved earlier; restoring it
                // brings back the grid's scroll position.
                activity.layoutManager.onRestoreInstanceState((Parcelable) arg);
                return;
            }
            case 24: {
                SearchWallpaperActivity activity = (SearchWallpaperActivity) ((WallpaperLoadCallback) owner).target;
                ArrayList page = (ArrayList) arg;
                // The first page creates the adapter and attaches it to the list; later pages
                // append to the adapter's existing results instead of replacing them.
                if (activity.resultAdapter == null) {
                    activity.resultAdapter = new SearchResultAdapter(page, activity.getApplicationContext(), new SearchSpinnerListener(activity));
                    activity.views.searchResult.setAdapter(activity.resultAdapter);
                } else {
                    // start is read before addAll so the inserted range begins at the old end:
                    // with 20 results and a page of 10, items 20 to 29 are reported as inserted.
                    int start = activity.resultAdapter.results.size();
                    activity.resultAdapter.results.addAll(page);
                    activity.resultAdapter.notifyItemRangeInserted(start, page.size());
                }
                // The list is shown and the empty layout hidden for every page, including an empty
                // one.
                activity.views.searchResult.setVisibility(View.VISIBLE);
                activity.views.emptyLayout.setVisibility(View.GONE);
                return;
            }
            case 25: {
                WallpaperViewerActivity activity = ((ViewerResultCallback) owner).activity;
                String path = (String) arg;
                activity.progressDialog.dismissLoadingDialog();
                FileUtils.notifySystemToScan(path);
                ToastUtils.showLong(R.string.saved_to, path);
                return;
            }
            case 26: {
                // Unlike the other kinds, owner is the saved path here and arg the holder of the
                // loading dialog.
                String path = (String) owner;
                ((WallpaperHolder) arg).dismissLoadingDialog();
                FileUtils.notifySystemToScan(path);
                ToastUtils.showLong(R.string.saved_to, path);
                return;
            }
            default: {
                SearchWallpaperActivity activity = ((LoadRetryCallback) owner).activity;
                // extra carries the tapped SearchResult, so this branch needs the four-argument
                // constructor; with the three-argument one result is null.
                SearchResult result = (SearchResult) extra;
                activity.progressDialog.dismissLoadingDialog();
                Intent intent = new Intent(activity, WallpaperViewerActivity.class);
                intent.putExtra("wallpaperUrl", (String) arg);
                // The author shown is the source site from the result link, e.g. a link on
                // media.giphy.com gives giphy.com.
                intent.putExtra("wallpaperAuthor", ActivityUtils.getNameFromUrl(result.link));
                intent.putExtra("isSearch", true);
                intent.putExtra("imageSourceURL", result.link);
                activity.startActivity(intent);
            }
        }
    }
}
