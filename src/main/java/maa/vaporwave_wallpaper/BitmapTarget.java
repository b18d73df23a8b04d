/*
 * Takes the bitmap Glide decodes for one randomly picked wallpaper and shows it in the drawer
 * header of the activity held by the callback. It also sets the artist label and runs the
 * callback's fade-in animation on both views.
 */
package maa.vaporwave_wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;

import maa.vaporwave_wallpaper.Utils.ByteArrayTarget;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;

class BitmapTarget extends ByteArrayTarget<Bitmap> {

    final FavoriteItem item;
    final RandomWallpaperCallback callback;

    BitmapTarget(RandomWallpaperCallback callback, FavoriteItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        callback.mainActivity.headerProgress.setVisibility(View.GONE);
        // An empty item name gives " • By Unknown"; otherwise the label is " • By " plus the
        // activity's artistName.
        if (item.getName().isEmpty()) {
            callback.mainActivity.artistText.setText(" • By Unknown");
        } else {
            callback.mainActivity.artistText.setText(" • By " + callback.mainActivity.artistName);
        }
        callback.mainActivity.headerImage.setImageBitmap(resource);
        callback.mainActivity.headerImage.startAnimation(callback.animation);
        callback.mainActivity.artistText.startAnimation(callback.animation);
        callback.mainActivity.headerImage.setEnabled(true);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
