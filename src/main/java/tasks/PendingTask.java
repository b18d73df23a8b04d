package tasks;

import android.app.Activity;

import app.input.ActionDispatcher;
import app.input.WallpaperHolder;
import app.storage.StorageUtils;
import app.tasks.TaskBuilder;
import app.viewer.CompressCallback;
import app.viewer.VideoSourceCallback;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;

/**
 * The "set as live wallpaper" job of the GIF viewer and of the live wallpaper viewer: download
 * the GIF and read its frame rate (ActionDispatcher kind 20 or 21), convert it to MP4
 * (VideoSourceCallback or CompressCallback) and hand it to the video wallpaper. The job runs
 * while its loading dialog is up; every end of the job closes that dialog.
 */
public final class PendingTask {
    public final Activity activity;
    public String url;
    public boolean cancelled;

    public PendingTask(Activity activity) {
        this.activity = activity;
    }

    private WallpaperHolder loader() {
        return activity instanceof GIFWallpaperViewerActivity
                ? ((GIFWallpaperViewerActivity) activity).progressDialog
                : ((LiveWallpaperViewerActivity) activity).wallpaperLoader;
    }

    public boolean isRunning() {
        WallpaperHolder loader = loader();
        return loader != null && loader.isDialogShowing();
    }

    /**
     * isLive picks the live wallpaper viewer's pipeline over the GIF viewer's.
     */
    public void start(String url, Object requester, boolean isLive) {
        this.url = url;
        cancelled = false;
        loader().showLoadingDialog(R.string.processing_wallpaper, R.string.just_a_moment);
        TaskBuilder task = new TaskBuilder(new ActionDispatcher(activity, isLive ? 21 : 20));
        task.workScheduler = StorageUtils.backgroundExecutor();
        task.resultScheduler = StorageUtils.mainExecutor();
        if (isLive) {
            task.execute(new CompressCallback((LiveWallpaperViewerActivity) activity, 0));
        } else {
            task.execute(new VideoSourceCallback((GIFWallpaperViewerActivity) activity, 1, 0));
        }
    }

    public void cancel() {
        cancelled = true;
        if (isRunning()) {
            loader().dismissLoadingDialog();
        }
    }
}
