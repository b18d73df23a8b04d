/*
 * Gesture listener that turns a double tap into an immediate drawFrame call on its engine and
 * returns true to mark the gesture consumed while doubleTapEnabled is set.
 */
package app.ads2;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    public final AutoWallpaperEngine engine;

    public DoubleTapListener(AutoWallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (engine.doubleTapEnabled) {
            engine.drawFrame();
            return true;
        }
        return false;
    }

}
