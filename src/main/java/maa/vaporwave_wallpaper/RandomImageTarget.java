package maa.vaporwave_wallpaper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import m3.b_2;

import yd.BitmapTarget;
import yd.PageEntry;

/*package*/class RandomImageTarget extends BitmapTarget<Bitmap> {

    final RandomWallpaperLoader loader;
    final PageEntry entry;

    /**
     * The credit reads activity.wallpaperName rather than this entry's name. The two differ if a
     * newer fetch replaced wallpaperName before this image finished loading.
     */
    @Override
    public void onResourceReady(Bitmap resource, b_2<? super Bitmap> transition) {
        
        loader.activity.headerProgress.setVisibility(View.GONE);

        if (entry.getName().isEmpty()) {
            loader.activity.artistText.setText(" • By Unknown");
        } else {
            loader.activity.artistText.setText(" • By " + loader.activity.wallpaperName);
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
