package app.runnables;

import android.os.Handler;
import android.os.Looper;

import app.ads2.InterstitialCallback;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;

/**
 * Two uses. Built around a Runnable, it is the job handed to PermissionHelper: run() posts that
 * job to the main looper, so it starts once the permission result has been handled. Built around
 * a viewer activity, it is that viewer's after-ad job: for the GIF viewer, the GIF download; any
 * other owner is only a token and does nothing.
 */
public final class RunnableWrapper implements Runnable, InterstitialCallback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Object target;

    public RunnableWrapper(Runnable task) {
        target = task;
    }

    public RunnableWrapper(Object owner) {
        target = owner;
    }

    @Override
    public final void run() {
        MAIN.post((Runnable) target);
    }

    @Override
    public final void onLoadFailed() {
        startDownload();
    }

    @Override
    public final void onAdClosed() {
        startDownload();
    }

    private void startDownload() {
        if (target instanceof GIFWallpaperViewerActivity) {
            GIFWallpaperViewerActivity activity = (GIFWallpaperViewerActivity) target;
            GIFWallpaperViewerActivity.downloadAndSetWallpaper(activity, activity.wallpaperUrl);
        }
    }
}
