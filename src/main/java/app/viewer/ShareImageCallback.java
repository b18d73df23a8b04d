/*
 * Produces, when a task subscribes, a PNG of the viewer's wallpaper. Mode 0 emits a share chooser
 * intent for a cache copy, mode 1 emits the path of a new file in the save folder, and any other
 * mode emits the cache path. Every mode downloads the bitmap only when activity.wallpaperBitmap is
 * null and stores it there, so later calls reuse it. Any exception, a failed save included, goes
 * to emitter.onError instead of escaping.
 */
package app.viewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

import app.results.ResultEmitter;
import app.sources.TaskSource;
import app.storage.StorageUtils;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.DownloaderHelper;

public final class ShareImageCallback implements TaskSource {
    public final int mode;

    public final WallpaperViewerActivity activity;

    public final String imageUrl;

    public ShareImageCallback(WallpaperViewerActivity wallpaperViewerActivity, String imageUrl, int mode) {
        this.mode = mode;
        activity = wallpaperViewerActivity;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void subscribe(ResultEmitter emitter) {
        switch (mode) {
            case 0:
                try {
                    String imagePath = StorageUtils.getCachePath(activity.appContext, "vw_wallpapers_cache.png");
                    // This writes the activity's field from whatever thread runs subscribe.
                    if (activity.wallpaperBitmap == null) {
                        activity.wallpaperBitmap = DownloaderHelper.downloadBitmap(imageUrl);
                    }

                    // ImageUtils.save reports failure by returning false, so that result is turned
                    // into an IOException to reach onError.
                    if (!ImageUtils.save(activity.wallpaperBitmap, imagePath, Bitmap.CompressFormat.PNG)) throw new java.io.IOException("Cannot save " + imagePath);
                    // The authority must match this package's FileProvider declaration.
                    Uri contentUri = FileProvider.getUriForFile(activity.appContext, (activity.appContext.getPackageName() + ".fileprovider"), FileUtils.getFileByPath(imagePath));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    emitter.onSuccess(Intent.createChooser(shareIntent, activity.appContext.getResources().getString(R.string.sharing_wallpaper)));
                } catch (Exception e) {
                    emitter.onError(e);
                }
                return;
            case 1:
                try {
                    // The millisecond timestamp gives each save its own file,
                    // vw_wallpapers_<millis>.png, so saving twice keeps both images.
                    String imagePath2 = StorageUtils.getSavePath("vw_wallpapers_" + System.currentTimeMillis() + ".png");
                    if (activity.wallpaperBitmap == null) {
                        activity.wallpaperBitmap = DownloaderHelper.downloadBitmap(imageUrl);
                    }

                    if (!ImageUtils.save(activity.wallpaperBitmap, imagePath2, Bitmap.CompressFormat.PNG)) throw new java.io.IOException("Cannot save " + imagePath2);
                    emitter.onSuccess(imagePath2);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                return;
            default:
                try {
                    // Same cache file as mode 0, so either mode overwrites what the other wrote.
                    String imagePath3 = StorageUtils.getCachePath(activity.appContext, "vw_wallpapers_cache.png");
                    if (activity.wallpaperBitmap == null) {
                        activity.wallpaperBitmap = DownloaderHelper.downloadBitmap(imageUrl);
                    }

                    if (!ImageUtils.save(activity.wallpaperBitmap, imagePath3, Bitmap.CompressFormat.PNG)) throw new java.io.IOException("Cannot save " + imagePath3);
                    // The path is emitted as a String, the type ViewerImageCallback and
                    // ViewerResultCallback mode 0 cast results to.
                    emitter.onSuccess(imagePath3);
                } catch (Exception e) {
                    emitter.onError(e);
                }
        }
    }
}
