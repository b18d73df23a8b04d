/*
 * Bridges the GIF compressor's callbacks to the viewer that started it: kind decides both which
 * activity type owner is cast to and which dialog holder and pending task are consulted. Progress
 * is posted to the UI thread, completion and cancel close the dialog, and failure goes to the
 * viewer's own error handler with the exception.
 */
package compress;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.input.WallpaperHolder;
import app.viewer.ProgressNotifier;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.gifcompressor.GIFListener;
import maa.vaporwave_wallpaper.utils.videolivewallpaper.VideoLiveWallpaperService;
import tasks.PendingTask;
import videowallpaper.VideoLiveWallpaperEngine;

/**
 * Follows a GIF to MP4 compression for one of the viewers (kind 2 the GIF viewer, 3 the live
 * wallpaper viewer). Progress goes to the viewer's loading dialog; once the MP4 is written its
 * path is stored for VideoLiveWallpaperService and the system live wallpaper picker is opened.
 */
public final class CompressionListener implements GIFListener {
    public final Activity owner;
    public final int requestId;
    /**
     * The MP4 file the compressor writes; it is stored for the wallpaper service only once
     * compression completes.
     */
    public final String outputPath;
    /**
     * 2 means the GIF viewer; any other value is treated as the live wallpaper viewer, so owner
     * must be of the matching type.
     */
    public final int kind;

    public CompressionListener(Activity owner, int requestId, String outputPath, int kind) {
        this.owner = owner;
        this.requestId = requestId;
        this.outputPath = outputPath;
        this.kind = kind;
    }

    private WallpaperHolder loader() {
        return kind == 2 ? ((GIFWallpaperViewerActivity) owner).progressDialog
                : ((LiveWallpaperViewerActivity) owner).wallpaperLoader;
    }

    private PendingTask task() {
        return kind == 2 ? ((GIFWallpaperViewerActivity) owner).pendingTask
                : ((LiveWallpaperViewerActivity) owner).playbackController;
    }

    @Override
    public void onGIFCompressionProgress(double progress) {
        // Posted with runOnUiThread because the dialog is a view; ProgressNotifier receives 0 for
        // the GIF viewer and 1 otherwise.
        owner.runOnUiThread(new ProgressNotifier(this, progress, kind == 2 ? 0 : 1));
    }

    @Override
    public void onGIFCompressionCompleted() {
        loader().dismissLoadingDialog();
        // The dialog closes in every case first, then the picker is skipped when the task was
        // cancelled or the activity is finishing or destroyed.
        if (task().cancelled || owner.isFinishing() || owner.isDestroyed()) {
            return;
        }
        // The path is stored before the picker opens, so VideoLiveWallpaperService can read it as
        // soon as the user applies it.
        SPUtils.getInstance().put(VideoLiveWallpaperEngine.PATH_KEY, outputPath);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(owner, VideoLiveWallpaperService.class));
        try {
            owner.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Devices without a live wallpaper picker get a toast instead of an uncaught
            // exception.
            ToastUtils.showLong(R.string.device_does_not_support_live_wallpapers);
        }
    }

    @Override
    public void onGIFCompressionCanceled() {
        loader().dismissLoadingDialog();
    }

    @Override
    public void onGIFCompressionFailed(Throwable exception) {
        // Unlike completion and cancel, failure does not close the dialog here; the viewer's
        // handler receives the exception.
        if (kind == 2) {
            GIFWallpaperViewerActivity.onWallpaperError((GIFWallpaperViewerActivity) owner, exception);
        } else {
            LiveWallpaperViewerActivity.onSaveError((LiveWallpaperViewerActivity) owner, exception);
        }
    }
}
