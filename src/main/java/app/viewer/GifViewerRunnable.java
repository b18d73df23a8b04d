package app.viewer;

import androidx.media3.exoplayer.analytics.b_2;

import app.runnables.RunnableWrapper;
import app.storage.StorageUtils;
import app.tasks.TaskBuilder;
import app.util.WrapperHolder;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;

/**
 * Modes 0 and the default hand different tasks to adHelper.runAfterAd. Mode 1 shares the GIF.
 */
public final class GifViewerRunnable implements Runnable {
    public final int mode;

    public final GIFWallpaperViewerActivity activity;

    public GifViewerRunnable(GIFWallpaperViewerActivity gifActivity, int mode) {
        this.mode = mode;
        activity = gifActivity;
    }

    @Override
    public final void run() {
        GIFWallpaperViewerActivity localActivity;
        switch (mode) {
            case 0:
                localActivity = this.activity;
                localActivity.adHelper.runAfterAd(new RunnableWrapper((Object) localActivity));
                return;
            case 1:
                localActivity = this.activity;
                String helper = localActivity.wallpaperUrl;
                // Animations stop before the loading dialog appears and the share work begins.
                localActivity.stopAnimations();
                localActivity.progressDialog.showLoadingDialog(R.string.sharing_wallpaper, R.string.just_a_moment);
                localActivity.progressDialog.setDrawableResource(R.drawable.share);
                // The share work runs on the background scheduler. Its result arrives on the main
                // scheduler at GifLoadCallback mode 2.
                TaskBuilder shareTask = new TaskBuilder(new b_2(localActivity, helper, 18));
                shareTask.workScheduler = StorageUtils.backgroundScheduler();
                shareTask.resultScheduler = StorageUtils.mainScheduler();
                shareTask.execute(new GifLoadCallback(localActivity, 2));
                return;
            default:
                localActivity = this.activity;
                localActivity.adHelper.runAfterAd(new WrapperHolder(localActivity, 13));
        }
    }
}
