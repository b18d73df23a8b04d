/*
 * Handles results of the GIF viewer's background tasks according to its mode. Mode 0 receives a
 * GIF file path, such as the copy written by VideoSourceCallback, and starts video conversion.
 * Mode 1 receives an output path and schedules a follow-up after a delay. Any other mode receives
 * a share Intent and launches it. In every mode, errors go to the activity's wallpaper error
 * handler.
 */
package app.viewer;

import android.content.Intent;
import android.os.Handler;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.tasks.TaskObserver;

import app.scheduling.DelayedTask;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;

/**
 * Callback for GIF viewer tasks; the mode selects how the result is handled.
 */
public final class GifLoadCallback implements TaskObserver {
    public final int mode;
    public final GIFWallpaperViewerActivity activity;

    /**
     * @param act  viewer activity
     * @param type result handling mode
     */
    public GifLoadCallback(GIFWallpaperViewerActivity act, int type) {
        mode = type;
        activity = act;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (mode) {
            case 0:
                GIFWallpaperViewerActivity.convertGifToVideo(activity, (String) result, 3);
                break;
            case 1:
                String outputPath = (String) result;
                if (outputPath != null) {
                    // The follow-up runs 1500 ms later on the calling thread's looper and receives
                    // this callback and the path.
                    new Handler().postDelayed(
                            new DelayedTask(this, outputPath, 22), 1500L);
                } else {
                    // A null path counts as a failure: the animations restart and the loading
                    // dialog closes.
                    activity.startAnimations();
                    ToastUtils.showLong(R.string.toast_something_went_wrong);
                    activity.progressDialog.dismissLoadingDialog();
                }
                break;
            default:
                Intent shareIntent = (Intent) result;
                if (IntentUtils.isIntentAvailable(shareIntent)) {
                    activity.startActivity(shareIntent);
                } else {
                    ToastUtils.showShort(R.string.toast_something_went_wrong);
                }
                // The dialog closes whether or not the share intent could be started.
                activity.progressDialog.dismissLoadingDialog();
                break;
        }
    }

    @Override
    public final void onError(Exception error) {
        GIFWallpaperViewerActivity.onWallpaperError(activity, error);
    }
}
