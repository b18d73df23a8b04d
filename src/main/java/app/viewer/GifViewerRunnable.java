/*
 * Runs the GIF viewer's deferred actions by mode. Mode 0 and any mode other than 1 hand work to
 * adHelper.runAfterAd. Mode 1 shares the GIF: it downloads the file on a background executor into
 * a cache file and wraps it in a FileProvider URI. It then delivers a chooser intent, or the
 * error, to GifLoadCallback mode 2 on the main executor.
 */
package app.viewer;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;

import app.runnables.RunnableWrapper;
import app.storage.StorageUtils;
import app.tasks.TaskBuilder;
import app.util.WrapperHolder;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.DownloaderHelper;

public final class GifViewerRunnable implements Runnable {
    public final int mode;

    public final GIFWallpaperViewerActivity activity;

    public GifViewerRunnable(GIFWallpaperViewerActivity gifActivity, int mode) {
        this.mode = mode;
        activity = gifActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.adHelper.runAfterAd(new RunnableWrapper(activity));
                return;
            case 1:
                // The URL is read here on the calling thread, so the background task uses the one
                // shown at tap time.
                String url = activity.wallpaperUrl;
                activity.stopAnimations();
                activity.progressDialog.showLoadingDialog(R.string.sharing_wallpaper, R.string.just_a_moment);
                activity.progressDialog.setDrawableResource(R.drawable.share);
                TaskBuilder shareTask = new TaskBuilder(emitter -> {
                    try {
                        // A fixed cache name means each share overwrites the previous GIF file.
                        String gifPath = StorageUtils.getCachePath(activity.appContext, "vw_wallpapers_cache.gif");
                        DownloaderHelper.downloadFile(url, gifPath);
                        // The authority string must match the FileProvider declared for this
                        // package, or getUriForFile throws and the error path runs.
                        Uri contentUri = FileProvider.getUriForFile(activity.appContext, activity.appContext.getPackageName() + ".fileprovider", FileUtils.getFileByPath(gifPath));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/gif");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        // Without the read grant the receiving app could not open the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        emitter.onSuccess(Intent.createChooser(shareIntent, activity.appContext.getResources().getString(R.string.sharing_wallpaper)));
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                });
                shareTask.workScheduler = StorageUtils.backgroundExecutor();
                shareTask.resultScheduler = StorageUtils.mainExecutor();
                shareTask.execute(new GifLoadCallback(activity, 2));
                return;
            default:
                activity.adHelper.runAfterAd(new WrapperHolder(activity, 13));
        }
    }
}
