/*
 * Receives the result of the app open ad load that AppOpenManager.loadAd starts: a success stores
 * the ad and its load time on the manager, and a failure only logs.
 */
package app.ads2;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenManager manager;

    public AppOpenLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AppOpenManager", "failed to load");
    }

    @Override
    public final void onAdLoaded(AppOpenAd appOpenAd) {
        manager.appOpenAd = appOpenAd;
        // loadedTime anchors the four-hour freshness check that AppOpenManager applies before
        // reusing or showing this ad.
        manager.loadedTime = System.currentTimeMillis();
    }
}
