package app.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.ads2.AutoWallpaperEngine;


import registry.LoadListenerRegistry;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * Image target with two modes. Mode 0 shows the loaded GIF in the live
 * wallpaper viewer; mode 1 draws the loaded bitmap onto a {@link SurfaceHolder}
 * for {@link AutoWallpaperEngine}.
 */
public final class WallpaperDrawCallback extends CustomTarget<Object> {
    /**
     * Draw mode: 0 for the live wallpaper GIF, 1 for a bitmap drawn on a surface
     */
    public final int mode;

    /**
     * Hosting context: the viewer activity (mode 0) or wallpaper engine (mode 1).
     */
    public final Object host;

    /**
     * Target payload: load key (mode 0) or surface holder (mode 1).
     */
    public final Object payload;

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    /**
     * @param outputActivity live wallpaper viewer activity
     * @param targetUrl      key removed from the active loads when loading ends
     */
    public WallpaperDrawCallback(LiveWallpaperViewerActivity outputActivity, String targetUrl) {
        this.mode = 0;
        this.host = outputActivity;
        this.payload = targetUrl;
    }

    /**
     * @param engine  hosting wallpaper engine supplying the paint
     * @param width   target width
     * @param height  target height
     * @param holder  target surface holder drawn upon
     */
    public WallpaperDrawCallback(AutoWallpaperEngine engine, int width, int height, SurfaceHolder holder) {
        // Only the surface mode passes a target size to the superclass.
        super(width, height);
        this.mode = 1;
        this.host = engine;
        this.payload = holder;
    }

    @Override
    public final void onLoadFailed(Drawable err) {
        // Mode 1 ignores load failures and leaves the surface as it was.
        switch (mode) {
            case 0:
                String targetUrl = (String) payload;
                // The key leaves the active loads before the viewer closes, so a failed URL
                // doesn't stay listed as loading.
                LoadListenerRegistry.listeners.remove(targetUrl);
                LiveWallpaperViewerActivity activity = (LiveWallpaperViewerActivity) host;
                ((GifImageView) activity.views.gifImageView).setVisibility(View.GONE);
                ((TextView) activity.views.loadingView).setVisibility(View.GONE);
                ToastUtils
                        .showLong(
                                R.string.toast_something_went_wrong);
                // A failed load ends the viewer after the toast.
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResourceReady(Object input, Transition<? super Object> output) {
        switch (mode) {
            case 0:
                com.bumptech.glide.load.resource.gif.GifDrawable gifAnimator = (com.bumptech.glide.load.resource.gif.GifDrawable) input;
                LiveWallpaperViewerActivity activity = (LiveWallpaperViewerActivity) host;
                try {
                    activity.liveWallpaperDrawable = new GifDrawable(gifAnimator.getBuffer());
                    ((GifImageView) activity.views.displayView).setImageDrawable(activity.liveWallpaperDrawable);
                    activity.liveWallpaperDrawable.start();
                } catch (IOException e) {
                    // A buffer that does not decode ends the viewer as a failed load does.
                    onLoadFailed(null);
                    return;
                }
                // Decoding succeeded: the load key is removed and the controls replace the
                // loading views.
                String originalUrl = (String) payload;
                LoadListenerRegistry.listeners.remove(originalUrl);

                ((GifImageView) activity.views.gifImageView).setVisibility(View.GONE);
                ((TextView) activity.views.loadingView).setVisibility(View.GONE);
                ((RelativeLayout) activity.views.controlsLayout).setVisibility(View.VISIBLE);
                ((ImageView) activity.views.favoriteButton).setVisibility(View.VISIBLE);
                ((ImageView) activity.views.wallpaperInfo).setVisibility(View.VISIBLE);
                break;
            default:
                // Mode 1 fills the surface black, then draws the bitmap unscaled at the top-left
                // corner.
                Bitmap wallpaperBitmap = (Bitmap) input;
                SurfaceHolder surfaceHolder = (SurfaceHolder) payload;
                Canvas canvas = null;
                try {
                    // lockCanvas can return null while the surface isn't ready; drawing is then
                    // skipped for this frame.
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK);
                        canvas.drawBitmap(wallpaperBitmap, 0, 0,
                                ((AutoWallpaperEngine) host).paint);
                    }
                } catch (Exception e) {
                    Log.e("AutoWallpaper", "Error drawing canvas", e);
                } finally {
                    // Only a canvas that was actually locked is unlocked. Doing it in finally
                    // releases the surface even when drawing throws.
                    if (canvas != null) {
                        try {
                            // Posting errors are logged, not rethrown, so this callback never
                            // throws from here.
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            Log.e("AutoWallpaper", "Error posting canvas", e);
                        }
                    }
                }
                break;
        }
    }
}
