/*
 * Handles the AdMob interstitial load started by InterstitialAdManager.runAfterAd. A failure
 * clears the shared isInterstitialAdShowing flag and falls back to IronSource. A success sets that
 * flag, closes the loading dialog, shows the ad and attaches a kind 0 FullScreenAdCallback, which
 * clears the flag and notifies the listener.
 */
package app.ads2;

import backend.TaggedHolder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final InterstitialAdManager manager;
    public final InterstitialCallback listener;

    public InterstitialLoadCallback(InterstitialAdManager manager, InterstitialCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Cleared so that AppOpenManager.onStart does not treat an interstitial as on screen while
        // IronSource takes over.
        SPUtils.getInstance().put("isInterstitialAdShowing", false);
        LogUtils.dTag("AdsDebug", "AdMob interstitial failed, load IronSource Bidding");
        IronSource.setLevelPlayInterstitialListener(
                new TaggedHolder(manager, 4, listener, false));
        IronSource.loadInterstitial();
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // Set before show so that AppOpenManager.onStart skips its own ad while this interstitial
        // is up.
        SPUtils.getInstance().put("isInterstitialAdShowing", true);
        if (manager.adsDialog.isDialogShowing()) {
            manager.adsDialog.dismissLoadingDialog();
        }
        interstitialAd.show(manager.activity);
        interstitialAd.setFullScreenContentCallback(new FullScreenAdCallback(this, 0));
    }
}
