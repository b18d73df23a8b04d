/*
 * Handles the events of a Facebook interstitial started by
 * InterstitialAdManager.loadFacebookInterstitial, sharing that manager's loading dialog. A load,
 * an error and a dismissal each first close the dialog if it is still showing. After that, a load
 * shows the ad at once, an error reports onLoadFailed and a dismissal reports onAdClosed to the
 * caller's InterstitialCallback.
 */
package app.ads2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.input.WallpaperHolder;

public final class FacebookInterstitialListener implements InterstitialAdListener {
    public final InterstitialAdManager manager;
    public final InterstitialCallback listener;
    /**
     * The ad this listener is attached to. onAdLoaded calls show on this field, not on the
     * callback's argument.
     */
    public final InterstitialAd ad;

    public FacebookInterstitialListener(InterstitialAdManager manager,
                                        InterstitialCallback listener,
                                        InterstitialAd ad) {
        this.manager = manager;
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        if (manager.adsDialog.isDialogShowing()) {
            manager.adsDialog.dismissLoadingDialog();
        }
        listener.onAdClosed();
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        WallpaperHolder dialog = manager.adsDialog;
        if (dialog.isDialogShowing()) {
            dialog.dismissLoadingDialog();
        }
        listener.onLoadFailed();
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        if (manager.adsDialog.isDialogShowing()) {
            manager.adsDialog.dismissLoadingDialog();
        }
        this.ad.show();
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
    }
}
