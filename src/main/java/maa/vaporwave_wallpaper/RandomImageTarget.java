package maa.vaporwave_wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.transition.Transition;

import yd.BitmapTarget;
import yd.PageEntry;

/*package*/class RandomImageTarget extends BitmapTarget<Bitmap> {

    final RandomWallpaperLoader loader;
    final PageEntry entry;

    /**
     * The credit reads this entry's name, which stays the one of the image shown even if a newer
     * fetch replaced activity.wallpaperName before this image finished loading.
     */
    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        
        loader.activity.headerProgress.setVisibility(View.GONE);

        if (entry.getName().isEmpty()) {
            loader.activity.artistText.setText(" • By Unknown");
        } else {
            loader.activity.artistText.setText(" • By " + entry.getName());
        }

        loader.activity.kenBurnsView.setImageBitmap(resource);
        loader.activity.kenBurnsView.startAnimation(loader.animation);
        loader.activity.artistText.startAnimation(loader.animation);
        loader.activity.kenBurnsView.setEnabled(true);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    RandomImageTarget(RandomWallpaperLoader randomWallpaperLoader, PageEntry page) {
        loader = randomWallpaperLoader;
        entry = page;
    }
}
