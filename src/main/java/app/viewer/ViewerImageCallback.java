/*
 * Applies a downloaded image as the device wallpaper once a task reports its file path. onSuccess
 * waits 1500 ms on a Handler before decoding and cropping the file. Task errors and decode or set
 * failures both go to WallpaperViewerActivity.showSetWallpaperError.
 */
package app.viewer;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.tasks.TaskObserver;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

/**
 * A null file path shows an error toast and closes the loading dialog. Otherwise the next step
 * runs 1500 ms later and carries parallax.
 */
public final class ViewerImageCallback implements TaskObserver {
    public final WallpaperViewerActivity activity;

    public final boolean parallax;

    public ViewerImageCallback(WallpaperViewerActivity wallpaperViewerActivity, boolean parallax) {
        activity = wallpaperViewerActivity;
        this.parallax = parallax;
    }

    @Override
    public final void onSuccess(Object result) {
        String filePath = (String) result;
        if (filePath == null) {
            ToastUtils.showLong(R.string.toast_something_went_wrong);
            activity.progressDialog.dismissLoadingDialog();
        } else {
            // Handler() binds to the calling thread's Looper, so onSuccess must run on a looper
            // thread such as the main one, and setWallpaper then runs there too.
            new Handler().postDelayed(() -> setWallpaper(activity, filePath, parallax), 1500L);
        }
    }

    @Override
    public final void onError(Exception ex) {
        WallpaperViewerActivity.showSetWallpaperError(activity, ex);
    }

    /**
     * Sets the image at path as wallpaper on the screen chosen in the options sheet (1 home,
     * 2 lock, 3 both). Normal crops it to the screen size; parallax keeps the whole image for the
     * launcher to scroll.
     */
    static void setWallpaper(WallpaperViewerActivity activity, String path, boolean parallax) {
        try {
            // decodeFile returns null for an unreadable file; the size calls then throw and the
            // catch reports it.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (!parallax) {
                int width = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getScreenHeight();
                // Taking the larger ratio makes the image cover the screen; e.g. a 2000x2000 image
                // on a 1080x2400 screen gives max(0.54, 1.2) = 1.2, scales to 2400x2400, and crops
                // 1080x2400 from x 660, y 0.
                float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                Bitmap scaled = ImageUtils.scale(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
                bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity.appContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Any index other than 1 or 2, 0 included, sets both screens.
                int selected = activity.optionsSheet.selectedIndex;
                int which = selected == 1 ? WallpaperManager.FLAG_SYSTEM
                        : selected == 2 ? WallpaperManager.FLAG_LOCK
                        : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                wallpaperManager.setBitmap(bitmap, null, true, which);
            } else {
                // Before Android 7 there are no screen flags, so the selection is ignored.
                wallpaperManager.setBitmap(bitmap);
            }
            activity.progressDialog.dismissLoadingDialog();
            ToastUtils.showShort(R.string.wallpaper_applied);
        } catch (Exception e) {
            WallpaperViewerActivity.showSetWallpaperError(activity, e);
        }
    }
}
