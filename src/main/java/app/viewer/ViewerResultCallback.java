/*
 * Handles results of viewer tasks by mode: mode 0 takes a saved path and runs DelayedTask after
 * 1500 ms, and any other mode starts a share chooser intent. Errors in every mode go to
 * showSetWallpaperError.
 */
package app.viewer;

import android.content.Intent;
import android.os.Handler;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.tasks.TaskObserver;

import app.scheduling.DelayedTask;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

public final class ViewerResultCallback implements TaskObserver {
    public final int mode;

    public final WallpaperViewerActivity activity;

    public ViewerResultCallback(WallpaperViewerActivity wallpaperViewerActivity, int mode) {
        this.mode = mode;
        activity = wallpaperViewerActivity;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0:
                String filePath = (String) result;
                // DelayedTask receives this callback, the path and 25; the 1500 ms delay matches
                // ViewerImageCallback's.
                if (filePath != null) new Handler().postDelayed(new DelayedTask(this, filePath, 25), 1500L);
                else {
                    ToastUtils.showLong(R.string.toast_something_went_wrong);
                    activity.progressDialog.dismissLoadingDialog();
                }
                return;
            default:
                Intent intent = (Intent) result;
                // isIntentAvailable checks that some activity resolves the intent, so
                // startActivity is not called with nothing to open it.
                if (IntentUtils.isIntentAvailable(intent)) activity.startActivity(intent);
                else ToastUtils.showShort(R.string.toast_something_went_wrong);
                // The loading dialog closes whether or not the chooser started.
                activity.progressDialog.dismissLoadingDialog();
        }
    }

    @Override
    public final void onError(Exception ex) {
        switch (mode) {
            case 0:
                WallpaperViewerActivity.showSetWallpaperError(activity, ex);
                return;
            default:
                WallpaperViewerActivity.showSetWallpaperError(activity, ex);
        }
    }
}
