/*
 * Shows a GIF loaded through Glide in the GIF viewer's preview. The Glide drawable is kept on the
 * activity, and its raw buffer is decoded again into a pl.droidsonroids GifDrawable, which is
 * started and set on the image view. The loading view is then hidden and the controls, favorite
 * and info buttons are shown. A failed load shows a toast and closes the viewer.
 */
package app.viewer;

import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;

import pl.droidsonroids.gif.GifDrawable;

import callbacks.ResultCallback;

/**
 * Callback displaying the loaded GIF source in the preview image view.
 */
public final class GifViewCallback implements ResultCallback {
    public final GIFWallpaperViewerActivity activity;

    /**
     * @param act viewer activity hosting the preview
     */
    public GifViewCallback(GIFWallpaperViewerActivity act) {
        activity = act;
    }

    @Override
    public final void onSuccess(Object input) {
        com.bumptech.glide.load.resource.gif.GifDrawable source = (com.bumptech.glide.load.resource.gif.GifDrawable) input;
        activity.gifAnimator = source;
        try {
            // If the buffer cannot be decoded, the view gets a solid background color instead, and
            // the controls are still shown below.
            activity.gifDrawable =
                    new GifDrawable(
                            activity.gifAnimator.getBuffer());
            activity.gifDrawable.start();
            activity.views.gifImageView.setImageDrawable(activity.gifDrawable);
        } catch (IOException e) {
            activity.views.gifImageView.setBackgroundColor(
                    ColorUtils.getColor(R.color.green_windows));
        }
        activity.views.loadingView.setVisibility(View.GONE);
        activity.views.controlsLayout.setVisibility(View.VISIBLE);
        activity.views.addRemoveFavorite.setVisibility(View.VISIBLE);
        activity.views.wallpaperInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onFailure() {
        ToastUtils.showLong(R.string.toast_something_went_wrong);
        // On failure the viewer closes instead of staying on an empty preview.
        activity.finish();
        return true;
    }
}
