package app.viewer;

import com.blankj.utilcode.util.FileUtils;
import app.tasks.TaskObserver;

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;

import app.storage.StorageUtils;

import app.tasks.TaskBuilder;

/**
 * Callback receiving the GIF source path; modes 1 and 2 hand it on for
 * conversion, any other mode starts a background task writing a GIF file.
 */
public final class VideoSourceCallback implements TaskObserver {
    public final GIFWallpaperViewerActivity activity;
    public final int mode;
    public final int quality;

    /**
     * @param act        viewer activity
     * @param type       operation mode
     * @param gifQuality value forwarded to the GIF task
     */
    public VideoSourceCallback(GIFWallpaperViewerActivity act, int type, int gifQuality) {
        activity = act;
        mode = type;
        quality = gifQuality;
    }

    @Override
    public final void onSuccess(Object result) {
        String videoPath = (String) result;
        // Modes 1 and 2 go straight to conversion, and the mode itself is forwarded as the
        // conversion code.
        if (mode == 1 || mode == 2) {
            GIFWallpaperViewerActivity.convertGifToVideo(activity, videoPath, mode);
        } else {
            // Other modes stop the animations first, then write a GIF to portrait_gif.gif. Every
            // run reuses that same file name.
            activity.stopAnimations();
            String outputPath =
                    StorageUtils.getFilePath(
                            activity.appContext, "portrait_gif.gif");
            TaskBuilder task = new TaskBuilder(emitter -> {
                if (FileUtils.copy(videoPath, outputPath)) {
                    emitter.onSuccess(outputPath);
                } else {
                    emitter.onError(new java.io.IOException("Cannot write " + outputPath));
                }
            });
            // The work runs on the I/O executor and its result arrives on the main executor, where
            // GifLoadCallback touches the activity's views.
            task.workScheduler = StorageUtils.backgroundExecutor();
            task.resultScheduler = StorageUtils.mainExecutor();
            // Mode 0 forwards the produced path to conversion with code 3.
            task.execute(new GifLoadCallback(activity, 0));
        }
    }

    @Override
    public final void onError(Exception error) {
        GIFWallpaperViewerActivity.onWallpaperError(activity, error);
    }
}
