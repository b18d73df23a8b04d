package app.ads2;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

// kind 0: interstitial (owner is an InterstitialLoadCallback), other: app open ad (owner is an AppOpenManager)
public final class FullScreenAdCallback extends FullScreenContentCallback {

    public final Object owner;
    public final int kind;

    public FullScreenAdCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (kind) {
            case 0: {
                // Clears the flag AppOpenManager.onStart checks, so app open ads can show again
                // once the interstitial is gone.
                SPUtils.getInstance().put("isInterstitialAdShowing", false);
                ((InterstitialLoadCallback) owner).listener.onAdClosed();
                break;
            }
            default: {
                AppOpenManager manager = (AppOpenManager) owner;
                // The used ad is dropped before reloading; otherwise loadAd would return early
                // while the old ad is still fresh.
                manager.appOpenAd = null;
                AppOpenManager.isShowing = false;
                manager.loadAd();
                break;
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (kind) {
            // Failures of app open ads (kind 1) are ignored; for an interstitial the showing flag is
            // cleared and the listener is told the ad failed.
            case 1: break;
            default: SPUtils.getInstance().put("isInterstitialAdShowing", false);
                ((InterstitialLoadCallback) owner).listener.onLoadFailed();
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (kind) {
            case 0: break;
            default: {
                // shownTime starts the 10-second cooldown that onStart checks.
                AppOpenManager.isShowing = true;
                ((AppOpenManager) owner).shownTime = System.currentTimeMillis();
            }
        }
    }
}
