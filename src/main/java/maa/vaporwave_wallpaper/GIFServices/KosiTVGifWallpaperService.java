package maa.vaporwave_wallpaper.GIFServices;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;

import preview.PreviewFlags;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Live wallpaper that plays the GIF set in "kosiGifWallpaperSettings". In preview the image can be
 * dragged and pinch-scaled, and its position is saved when the preview engine is destroyed.
 */
public class KosiTVGifWallpaperService extends WallpaperService {
    /**
     * Alpha moves by 5 every 10 ms. A fade-out from 250 to 0 takes about 50 steps, roughly 500 ms,
     * and is followed by a 500 ms pause before the fade-in.
     */
    private final int FADE_DELAY = 10;
    private final int FADE_PAUSE = 500;
    private final int FADE_INCREMENT = 5;
    private final int FADE_IN_START = 0;
    private final int FADE_OUT_START = 250;

    /**
     * frameCounter belongs to the service, not the engine, so every engine this service creates
     * shares one index into frames.
     */
    private int frameCounter =0;
    private ScaleGestureDetector scaleDetector;
    /**
     * Shared across engines like frameCounter. ScaleListener keeps it within 0.1..5.0.
     */
    private float scaleFactor = 1.0f;

    @Override
    public Engine onCreateEngine() {

        return new GifEngine();
    }

    class GifEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private ArrayList<Bitmap> frames;
        private SharedPreferences prefs;
        private final Runnable frameRunnable = new FrameRunnable();
        private final Handler handler = new Handler();
        private GifDrawable gifDrawable = null;
        private GestureDetector gestureDetector;
        private GifRenderer renderer;
        private Paint paint;
        private Bitmap staticBitmap = null;
        private Bitmap touchBitmap = null;
        private Bitmap scaleBitmap = null;
        private Bitmap currentBitmap = null;
        private boolean dragging, scaling;
        private int fadeAlpha, frameIndex, frameDelay;
        private boolean visible = false, fadingIn = false, fadingOut = false, flag = false;

        GifEngine() {
            super();
            renderer = new GifRenderer();
            paint = new Paint();
            prefs = getApplicationContext().
                    getSharedPreferences("kosiGifWallpaperSettings", MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Calling the listener by hand with "uriGif" loads the saved GIF right away instead of
            // waiting for the first preference change.
            this.onSharedPreferenceChanged(prefs, "uriGif");
            dragging = scaling = false;
        }

        private Rect screenRect() {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        }

        /**
         * Returns null for a null uri. The cast assumes GifImageView turned the uri into a
         * GifDrawable.
         */
        private GifDrawable loadGif(Uri uri) {
            if (uri == null) {
                return null;
            }
            GifImageView gif = new GifImageView(getApplicationContext());
            gif.setImageURI(uri);
            return (GifDrawable) gif.getDrawable();
        }

        /**
         * Any earlier static bitmap and GIF are released before loading. A null or unsupported uri
         * leaves both fields null.
         */
        private void setGifSource(Uri uri, boolean overscroll) {
            // recycle static bitmap to prevent memory issue
            if (staticBitmap != null && !staticBitmap.isRecycled()) {
                staticBitmap.recycle();
                staticBitmap = null;
            }
            // release loaded gif (if any)
            if (gifDrawable != null) {
                gifDrawable.recycle();
                gifDrawable = null;
            }
            if (uri != null && renderer.isSupported(getApplicationContext(), uri)) {
                gifDrawable = loadGif(uri);
                loadFrames();
            }
        }

        /**
         * Runs on every preference change, so playback restarts at frame index 0 with no fade in
         * progress.
         */
        private void resetState() {
            frameIndex = 0;
            frameCounter = 0;
            fadingIn = false;
            fadingOut = false;
            if (currentBitmap != null) {
                currentBitmap.recycle();
            }
            currentBitmap = null;
        }

        /**
         * One fade-in step draws the held bitmap over the background at alpha fadeAlpha, then
         * posts the next step after FADE_DELAY. While invisible nothing is posted, so the loop
         * stops until onVisibilityChanged redraws.
         */
        private void drawFadeIn() {
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // paint with the background color at the current alpha
                        paint.setColor(renderer.backgroundColor);
                        paint.setAlpha(fadeAlpha);
                        // fill canvas with the background color
                        canvas.drawColor(renderer.backgroundColor);
                        canvas.drawBitmap(currentBitmap, null, renderer.position, paint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable ignored) {
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                // remove old callbacks
                handler.removeCallbacks(frameRunnable);
                // reset flags if fade in completed
                if (fadeAlpha >= 250) {
                    fadingIn = false;
                    currentBitmap.recycle();
                    currentBitmap = null;
                }
                frameCounter = (frameCounter + 1) % gifDrawable.getNumberOfFrames();
                // set alpha value for next frame fading
                fadeAlpha += FADE_INCREMENT;
                // set delay for next frame
                handler.postDelayed(frameRunnable, FADE_DELAY);
            }
        }

        /**
         * Mirror of drawFadeIn, counting alpha down from FADE_OUT_START.
         */
        private void drawFadeOut() {
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // paint with the background color at the current alpha
                        paint.setColor(renderer.backgroundColor);
                        paint.setAlpha(fadeAlpha);
                        // fill canvas with the background color
                        canvas.drawColor(renderer.backgroundColor);
                        canvas.drawBitmap(currentBitmap, null, renderer.position, paint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable ignored) {
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                // remove old callbacks
                handler.removeCallbacks(frameRunnable);
                // reset flags if fade out completed
                if (fadeAlpha <= 0) {
                    fadingOut = false;
                    fadingIn = true;
                    fadeAlpha = FADE_IN_START;
                    currentBitmap.recycle();
                    currentBitmap = null;
                    currentBitmap = gifDrawable.getCurrentFrame();
                    // post a delay for smooth transition
                    handler.postDelayed(frameRunnable, FADE_PAUSE);
                    return;
                }
                frameCounter = (frameCounter + 1) % gifDrawable.getNumberOfFrames();
                // set alpha value for next frame fading
                fadeAlpha -= FADE_INCREMENT;
                // set delay for next frame
                handler.postDelayed(frameRunnable, FADE_DELAY);
            }
        }

        /**
         * frames holds every frame decoded up front and is indexed by frameCounter. drawGifFrame
         * resets the counter to 0.
         */
        private void drawFrame(Canvas canvas){
            if (gifDrawable!=null){
                Bitmap currentBitmap = gifDrawable.getCurrentFrame();
                canvas.drawBitmap(frames.get(frameCounter),null,renderer.position,null);
                currentBitmap.recycle();
                frameCounter++;
            }else if (staticBitmap!=null){
                canvas.drawBitmap(staticBitmap, null, renderer.position, null);
            }
        }
        /**
         * Redraws the bitmap captured on touch and moves playback 100 ms out, so the animation
         * resumes only once scroll events stop.
         */
        private void drawTouchBitmap() {
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(renderer.backgroundColor);
                        canvas.drawBitmap(touchBitmap, null, renderer.position, null);
                    }
                    handler.removeCallbacks(frameRunnable);
                    handler.postDelayed(frameRunnable, 100);
                } catch (Throwable ignored) {
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        /**
         * Same scheme as drawTouchBitmap, but during a pinch.
         */
        private void drawScaledBitmap() {
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(renderer.backgroundColor);
                        Rect screen = screenRect();
                        Rect scaledRect = new Rect(
                                renderer.position.left * (int) scaleFactor,
                                renderer.position.top * (int) scaleFactor,
                                renderer.position.right * (int) scaleFactor,
                                renderer.position.bottom * (int) scaleFactor);
                        // scaleBounds resizes renderer.position, and the bitmap is drawn into that
                        // rect.
                        renderer.scaleBounds(renderer.fromDrawable(getApplicationContext(),
                                new BitmapDrawable(getResources(), scaleBitmap)),
                                scaleFactor, screen.width(), screen.height());
                        canvas.drawBitmap(scaleBitmap, null, renderer.position, null);
                    }
                    handler.removeCallbacks(frameRunnable);
                    handler.postDelayed(frameRunnable, 100);
                } catch (Throwable ignored) {
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Gesture detectors exist only in preview, so the installed wallpaper can't be moved
            // by touch. onTouchEvent also checks both for null.
            if (isPreview()) {
                // Previewing
                PreviewFlags.previewing = true;
                gestureDetector = new GestureDetector(KosiTVGifWallpaperService.this.getBaseContext(), new GestureListener());
                scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Only the preview engine saves the position. onSurfaceChanged of the installed
            // wallpaper loads it back through loadPosition.
            if (PreviewFlags.previewing) {
                renderer.savePosition(getApplicationContext());
                PreviewFlags.previewing = false;
                if (touchBitmap != null && !touchBitmap.isRecycled()) {
                    touchBitmap.recycle();
                }
            }
            if (gifDrawable != null && !gifDrawable.isRecycled()) {
                gifDrawable.recycle();
            }
            if (staticBitmap != null && !staticBitmap.isRecycled()) {
                staticBitmap.recycle();
            }
            // Pending frames are dropped so the handler doesn't draw for a destroyed engine.
            handler.removeCallbacks(frameRunnable);

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Settings reload and playback restarts for any key. The GIF itself reloads only for
            // "uriGif", compared ignoring case.
            renderer.loadSettings(getApplicationContext());
            handler.removeCallbacks(frameRunnable);
            resetState();
            // reload the gif when its uri changed
            if (key != null && key.compareToIgnoreCase("uriGif") == 0)
                setGifSource(renderer.gifUri, renderer.overscroll);
            // redraw anyway
            handler.postDelayed(frameRunnable, 100);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            renderer.loadPosition(getApplicationContext());
            // position exceeds screen bounds, adjust
            if (renderer.position.left > width) {
                renderer.position.offsetTo(width - renderer.position.width(), renderer.position.top);
            }
            if (renderer.position.top > height) {
                renderer.position.offsetTo(renderer.position.left, height - renderer.position.height());
            }
            drawGifFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With visible false, the draw methods stop posting frames.
            visible = false;
            handler.removeCallbacks(frameRunnable);
        }


        @Override
        public void onTouchEvent(MotionEvent event) {
            if (PreviewFlags.previewing && gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }

            if (PreviewFlags.previewing && scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
            }
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // redraw
                drawGifFrame();
            } else {
                // stop drawing
                handler.removeCallbacks(frameRunnable);
            }

        }

        /**
         * Decodes every frame in advance, so memory grows with the number of frames times the
         * bitmap size.
         */
        void loadFrames() {
            ArrayList<Bitmap> frameList = new ArrayList<>();
            for (int i = 0; i <= gifDrawable.getNumberOfFrames(); i++) {
                frameList.add(gifDrawable.seekToFrameAndGet(i));
            }
            frames = frameList;
        }
        /**
         * Draws the current frame, then schedules the next. The delay is the frame duration
         * divided by renderer.speed, minus the drawing time, never below 10 ms. A 100 ms frame at
         * speed 2.0 that took 15 ms to draw is reposted after 35 ms.
         */
        public void drawGifFrame(){
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                long now = System.currentTimeMillis();
                    try {
                        canvas = holder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawColor(renderer.backgroundColor);
                            drawFrame(canvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable ignored) {
                    } finally {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                // Without a loaded GIF only the static bitmap or background was drawn.
                if (gifDrawable != null && frameCounter == gifDrawable.getNumberOfFrames()) {
                    frameCounter = 0;
                }
                // At counter 0 the GIF restarts and the speed is re-read from key "speed" in
                // "prefs", default 1.0. That is a different file from "kosiGifWallpaperSettings",
                // whose speed lives in renderer.speed.
                if (gifDrawable != null && frameCounter==0){
                    gifDrawable.start();
                    SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE);
                    float speed=sharedPreferences.getFloat("speed",1.0f);
                    gifDrawable.setSpeed(speed);
                }
                handler.removeCallbacks(frameRunnable);
                if (visible && gifDrawable != null && gifDrawable.getNumberOfFrames() > 1) {
                    // frames on last index
                    if (renderer.fadeOnLoop && frameIndex == gifDrawable.getNumberOfFrames() - 1) {
                        fadingOut = true;
                        fadeAlpha = FADE_OUT_START;
                        currentBitmap = gifDrawable.getCurrentFrame();
                    }
                    // calculate frame delay with the configured speed
                    frameDelay = (int) ((float) gifDrawable.getFrameDuration(frameIndex) / renderer.speed);
                    // calculate frame index for next load
                    frameIndex = (frameCounter+1)%gifDrawable.getNumberOfFrames();
                    // post delay adjusted by CPU time
                    handler.postDelayed(frameRunnable, Math.max((int) ((float) frameDelay - (System.currentTimeMillis() - now)), 10));

                    frameDelay = (int) ((float) gifDrawable.getFrameDuration(frameIndex) / renderer.speed);
                    frameIndex = (frameIndex+1)%gifDrawable.getNumberOfFrames();
                    handler.postDelayed(frameRunnable, Math.max((int) ((float) frameDelay - (System.currentTimeMillis() - now)), 10));

                    }
            }
        }





        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        /**
         * Each tick runs a fade in progress ahead of normal playback.
         */
        class FrameRunnable implements Runnable {
            @Override
            public void run() {
                if (fadingIn) {
                    drawFadeIn();
                } else if (fadingOut) {
                    drawFadeOut();
                } else {
                    drawGifFrame();
                }
            }
        }
        private class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent e) {
                Rect pos = renderer.position;
                // Dragging starts only when the touch lands inside the drawn rect.
                if (pos.contains((int) e.getX(), (int) e.getY())) {
                    dragging = true;
                    handler.removeCallbacks(frameRunnable);
                    // copy currently drawn bitmap to be drawn on touching
                    if (gifDrawable != null) {
                        if (touchBitmap != null) {
                            touchBitmap.recycle();
                            touchBitmap = null;
                        }
                        // The bitmap held by a running fade is reused, so the dragged image
                        // matches what was on screen.
                        touchBitmap = (currentBitmap != null) ? currentBitmap : gifDrawable.getCurrentFrame();
                    } else if (staticBitmap != null) {
                        touchBitmap = staticBitmap;
                    }
                } else {
                    // touch outside the gif, no dragging
                    dragging = false;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragging) {
                    // Scroll distances are the previous position minus the current one, hence the
                    // negation to move the rect with the finger.
                    renderer.position.offset(-(int) distanceX, -(int) distanceY);
                }

                if (touchBitmap != null) {
                    drawTouchBitmap();
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }
        }
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor *= detector.getScaleFactor();
                // Clamps the running product of pinch factors, so repeated pinches stay between
                // 0.1 and 5.0.
                scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                if (scaleBitmap != null) {
                    drawScaledBitmap();
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                Rect scaledRect = new Rect(
                        renderer.position.left * (int) scaleFactor,
                        renderer.position.top * (int) scaleFactor,
                        renderer.position.right * (int) scaleFactor,
                        renderer.position.bottom * (int) scaleFactor);
                scaling = true;
                handler.removeCallbacks(frameRunnable);
                // copy currently drawn bitmap to be drawn on touching
                if (gifDrawable != null) {
                    if (scaleBitmap != null) {
                        scaleBitmap.recycle();
                        scaleBitmap = null;
                    }
                    scaleBitmap = gifDrawable.getCurrentFrame();
                } else if (staticBitmap != null) {
                    touchBitmap = staticBitmap;
                }
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                super.onScaleEnd(detector);
            }
        }

    }

}
