/*
 * Turns a downloaded GIF into an MP4 for the live wallpaper viewer. onSuccess receives the GIF
 * path and fills in any missing encoder settings on the activity. It then builds a strategy and an
 * options chain and starts GIFCompressor writing to a file in app storage. Progress and completion
 * go to a CompressionListener that carries the same output path and the request code. Failures of
 * the earlier task go to the activity's shared save-error handler.
 */
package app.viewer;

import com.blankj.utilcode.util.StringUtils;
import app.tasks.TaskObserver;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.gifcompressor.GIFCompressor;
import maa.vaporwave_wallpaper.utils.gifcompressor.GIFOptions;
import maa.vaporwave_wallpaper.utils.gifcompressor.sink.DefaultDataSink;
import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.DefaultStrategy;
import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size.FractionResizer;
import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size.PassThroughResizer;

import app.storage.StorageUtils;

import compress.CompressionListener;

/**
 * Callback receiving the wallpaper GIF source and compressing it into an MP4 file.
 */
public final class CompressCallback implements TaskObserver {
    public final LiveWallpaperViewerActivity activity;
    /**
     * Handed unchanged to the CompressionListener built in onSuccess.
     */
    public final int requestId;

    /**
     * @param act          live wallpaper viewer activity
     * @param compressCode identifier forwarded to the compression listener
     */
    public CompressCallback(LiveWallpaperViewerActivity act, int compressCode) {
        activity = act;
        requestId = compressCode;
    }

    @Override
    public final void onSuccess(Object result) {
        String gifPath = (String) result;
        activity.wallpaperLoader.setMessageText(StringUtils.getString(R.string.just_a_moment));
        // Non-positive values count as unset. The defaults are written back to the activity
        // fields, so later runs start from 3 and 30 rather than zero.
        if (activity.keyFrameInterval <= 0.0f) {
            activity.keyFrameInterval = 3.0f;
        }

        if (activity.frameRate <= 0.0f) {
            activity.frameRate = 30.0f;
        }
        // Every run targets the same file name, and that path is also given to the listener.
        String tempPath =
                StorageUtils
                        .getFilePath(
                                activity.appContext, "vw_live_wallpapers_shared.mp4");
        // The bit rate is fixed at 12,000,000. The frame rate is truncated to int, so 29.97
        // becomes 29.
        DefaultStrategy
                .Builder
                strategyBuilder =
                new DefaultStrategy.Builder()
                        .addResizer(new PassThroughResizer())
                        .addResizer(new FractionResizer(1.0f))
                        .bitRate(12_000_000L)
                        .keyFrameInterval(activity.keyFrameInterval)
                        .frameRate((int) activity.frameRate);
        DefaultStrategy compressionStrategy = strategyBuilder.build();
        GIFOptions.Builder gifOptionsBuilder =
                GIFCompressor.into(new DefaultDataSink(tempPath));
        gifOptionsBuilder.addDataSource(activity, gifPath);
        CompressionListener progressListener =
                new CompressionListener(
                        activity,
                        requestId,
                        tempPath, 3);
        // compress() comes last in the chain, after the listener and strategy are attached,
        // because it starts the job.
        gifOptionsBuilder
                .setListener(progressListener)
                .setStrategy(compressionStrategy)
                .setRotation(0)
                .setSpeed(1.0f)
                .compress();
    }

    @Override
    public final void onError(Exception error) {
        LiveWallpaperViewerActivity.onSaveError(activity, error);
    }
}
