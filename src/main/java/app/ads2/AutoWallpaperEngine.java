/*
 * Wallpaper engine that steps through the user's favorites and draws one image per step. onCreate
 * loads the favorites list and the screen size. The visibility and surface callbacks post or
 * remove drawRunnable on the main-thread handler, so drawing only runs while the wallpaper is
 * visible and the list is non-empty. drawFrame has Glide load the current favorite's path as a
 * center-cropped, cross-faded bitmap without disk caching, hands it to a WallpaperDrawCallback
 * together with the surface holder and size, and then advances the index. A double tap also calls
 * drawFrame, through DoubleTapListener.
 */
package app.ads2;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;

import common.DrawFrameRunnable;

import java.util.ArrayList;

import maa.vaporwave_wallpaper.utils.AutoWallpaperService;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteItem;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

import app.viewer.WallpaperDrawCallback;

public final class AutoWallpaperEngine extends WallpaperService.Engine {
    public final AutoWallpaperService wallpaperService;

    /**
     * Raw list. drawFrame casts each element to FavoriteItem and uses its key as the load path.
     */
    public ArrayList favorites;

    /**
     * These defaults hold until onCreate reads the screen size; onSurfaceChanged later overwrites
     * them with the actual surface size.
     */
    public int screenWidth = 1080, screenHeight = 1920;
    public final Paint paint = new Paint();
    public int currentIndex = 0;
    public boolean visible = false;
    /**
     * Re-read from the autoChangerDuration preference on every drawFrame call, falling back to
     * 15,000 ms.
     */
    public long intervalMillis = 15_000;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public long lastDrawTime = 0;
    private static final long MIN_DRAW_INTERVAL = 1000; // minimum 1 second between draws

    /**
     * This single instance is what every post and removeCallbacks call here refers to, so removing
     * it cancels any pending draw.
     */
    public final DrawFrameRunnable drawRunnable = new DrawFrameRunnable(
            this, 7);

    public final boolean doubleTapEnabled = true;
    public final GestureDetector gestureDetector;

    public AutoWallpaperEngine(AutoWallpaperService wallpaperService) {
        wallpaperService.super();
        this.wallpaperService = wallpaperService;

        this.gestureDetector = new GestureDetector(wallpaperService, new DoubleTapListener(
                AutoWallpaperEngine.this));
    }

    @Override
    public final void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        favorites = FavoritesStore.getFavorites(wallpaperService.getApplicationContext(), 1);
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();

        setTouchEventsEnabled(true);
    }

    @Override
    public final void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        // Posts only if the engine is already visible and has favorites; otherwise drawing starts
        // later from onVisibilityChanged.
        if (visible && favorites != null && !favorites.isEmpty()) {
            handler.post(drawRunnable);
        }
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        visible = false;
        // Clearing the flag and removing the callbacks stops draws aimed at a surface that no
        // longer exists.
        handler.removeCallbacks(drawRunnable);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.visible = visible;
        if (visible && favorites != null && !favorites.isEmpty()) {
            // Removing before posting keeps at most one pending drawRunnable when visibility turns
            // on repeatedly.
            handler.removeCallbacks(drawRunnable);
            handler.post(drawRunnable);
        } else {
            handler.removeCallbacks(drawRunnable);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(drawRunnable);
    }

    public final void drawFrame() {
        long now = System.currentTimeMillis();
        // A call less than 1000 ms after the last accepted one is dropped. For example, with a
        // last draw at 5,000 ms, a double tap at 5,600 ms returns without drawing.
        if (now - lastDrawTime < MIN_DRAW_INTERVAL) {
            Log.i("AutoWallpaper", "Skipping drawFrame due to rapid calls");
            return;
        }
        // The timestamp is updated before the empty-list check, so even a call that finds no
        // favorites starts a new one-second window.
        lastDrawTime = now;

        if (favorites == null || favorites.isEmpty()) {
            return;
        }

        intervalMillis = SPUtils.getInstance()
                .getLong("autoChangerDuration", 15_000);
        String path = ((FavoriteItem) favorites.get(currentIndex)).key;
        SurfaceHolder holder = getSurfaceHolder();
        RequestBuilder<Bitmap> requestBuilder =
                Glide.with(wallpaperService.getApplicationContext())
                        .asBitmap()
                        .load(path);

        BitmapTransitionOptions options = new BitmapTransitionOptions();
        options.crossFade();
        // Raw type: WallpaperDrawCallback is a target of Object (it also takes GIFs).
        RequestBuilder request = requestBuilder
                .transition(options)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        request.into(
                new WallpaperDrawCallback(this,
                        screenWidth, screenHeight, holder));

        // Wraps back to 0 after the last item; with 3 favorites the index runs 0, 1, 2, 0. It
        // advances as soon as the load is requested, not when the asynchronous load finishes.
        currentIndex = (currentIndex + 1) % favorites.size();
    }



    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event );

        // Every touch goes to the gesture detector so that double taps reach DoubleTapListener.
        gestureDetector.onTouchEvent(event );
    }
}
