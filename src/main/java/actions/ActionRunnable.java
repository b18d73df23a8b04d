package actions;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import app.ads2.AdMobInitListener;
import app.util.WrapperHolder;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

/**
 * Small jobs picked by kind: 8 the live wallpaper viewer's "set as live wallpaper" after an ad
 * (target LiveWallpaperViewerActivity); 9 a pressed HorizontalImageTextButton springs back
 * (target the button); 10 the AdMob SDK starts (target the application).
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8: {
                LiveWallpaperViewerActivity activity = (LiveWallpaperViewerActivity) target;
                activity.adManager.runAfterAd(new WrapperHolder(activity, 14));
                return;
            }
            case 9:
                ((HorizontalImageTextButton) target).animateRelease();
                return;
            default:
                MobileAds.initialize((Context) target, new AdMobInitListener());
        }
    }
}
