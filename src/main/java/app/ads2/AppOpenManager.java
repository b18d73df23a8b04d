/*
 * Keeps one app open ad cached and tries to show it whenever the app as a whole comes to the
 * foreground. The constructor registers the instance for per-activity callbacks, which track the
 * activity to show on, and as a process lifecycle observer, whose onStart makes the show attempt.
 * loadAd fills appOpenAd through AppOpenLoadCallback. FullScreenAdCallback with kind 1 sets
 * isShowing and shownTime when the ad appears, and on dismissal clears the ad and loads a new one.
 */
package app.ads2;

import adsutils.AdsChecker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.utils.BaseApplication;

public final class AppOpenManager implements DefaultLifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    /**
     * Static, so it is shared by all instances. FullScreenAdCallback sets it on show and clears it
     * on dismissal, and onStart checks it so that an ad already on screen is not shown a second
     * time.
     */
    public static boolean isShowing;
    public final BaseApplication application;
    public AppOpenLoadCallback loadCallback;
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    public long loadedTime = 0, shownTime = 0;

    public AppOpenManager(BaseApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public final void loadAd() {
        // 3600000 * 4 is 14,400,000 ms, or four hours, which fits in an int. A cached ad younger
        // than that skips the new request.
        if (appOpenAd != null && System.currentTimeMillis() - loadedTime < (3600000 * 4)) {
            return;
        }
        loadCallback = new AppOpenLoadCallback(this);
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(application, StringUtils.getString(R.string.ADMOB_APP_OPEN), request, loadCallback);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        Log.d("AppOpenManager", "onStart");

        // shownTime is set when an ad appears, so a return to the foreground within 10,000 ms of
        // that shows nothing. While shownTime is still 0, this check never skips.
        if (System.currentTimeMillis() - shownTime < 10_000) {
            Log.d("AppOpenManager", "Ad cooldown active, skipping ad.");
            return;
        }

        // No app open ad is shown while the shared preference flag marks an interstitial as on
        // screen. InterstitialLoadCallback sets that flag and FullScreenAdCallback clears it.
        if (AdsChecker.shouldShowAds(application)
                && !SPUtils.getInstance().getBoolean("isInterstitialAdShowing", false)) {
            if (!isShowing && appOpenAd != null && System.currentTimeMillis() -
                    loadedTime < (3600000 * 4)) {
                Log.d("AppOpenManager", "Will show ad.");
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenAdCallback(this, 1);
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            } else {
                Log.d("AppOpenManager", "Cannot show ad.");
                // An ad that is missing, stale or already showing leads here. loadAd itself
                // returns early if a fresh ad is already cached.
                loadAd();
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity,
                                                  Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
