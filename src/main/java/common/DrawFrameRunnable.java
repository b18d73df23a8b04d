package common;

import app.ads2.AutoWallpaperEngine;

/**
 * The auto wallpaper's timer step: draws the next favorite, then posts itself again after the
 * engine's interval while the engine is visible. kind is kept as given.
 */
public final class DrawFrameRunnable implements Runnable {
    public final int kind;
    public final AutoWallpaperEngine engine;

    public DrawFrameRunnable(AutoWallpaperEngine engine, int kind) {
        this.kind = kind;
        this.engine = engine;
    }

    @Override
    public final void run() {
        engine.drawFrame();
        engine.handler.removeCallbacks(this);
        if (engine.visible) {
            engine.handler.postDelayed(this, engine.intervalMillis);
        }
    }
}
