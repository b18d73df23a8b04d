/*
 * Observes a task run for a search screen. On success, the String result, this callback and the
 * stored search result go to a DelayedTask of kind 27, posted to run 1.5 seconds later. On error,
 * the screen's loading dialog is dismissed and the exception message is logged.
 */
package app.viewer;

import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;

import app.search.SearchResult;
import app.tasks.TaskObserver;
import app.scheduling.DelayedTask;
import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;

public final class LoadRetryCallback implements TaskObserver {
    public final SearchWallpaperActivity activity;
    public final SearchResult searchResult;

    public LoadRetryCallback(SearchWallpaperActivity activity, SearchResult searchResult) {
        this.activity = activity;
        this.searchResult = searchResult;
    }

    @Override
    public final void onSuccess(Object result) {
        (new Handler()).postDelayed(new DelayedTask(this, 27, (String) result, searchResult), 1500);
    }

    @Override
    public final void onError(Exception e) {
        activity.progressDialog.dismissLoadingDialog();
        LogUtils.dTag("dfzser", "loadBackgrounds throw error : " + e.getMessage());
    }
}
