/*
 * Shows a full-screen interstitial before the caller continues and reports the outcome through an
 * InterstitialCallback. runAfterAd shows a loading dialog and then picks a network. When
 * AdsChecker allows ads, it alternates between an AdMob request and an IronSource load based on
 * the time since BaseApplication.launchDate. When AdsChecker refuses, it goes straight to
 * IronSource through a TaggedHolder listener. The dialog belongs to this manager and is closed by
 * whichever load or display callback runs next. loadFacebookInterstitial is a separate static path
 * that loads a Facebook interstitial using the manager's activity and dialog.
 */
package app.ads2;

import backend.TaggedHolder;

import adsutils.AdsChecker;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;

import app.input.WallpaperHolder;

import java.util.Date;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.utils.BaseApplication;

public final class InterstitialAdManager {

    public final WallpaperHolder adsDialog;
    public final AppCompatActivity activity;

    public InterstitialAdManager(AppCompatActivity activity) {
        this.activity = activity;
        adsDialog = new WallpaperHolder(activity);
    }

    public final void runAfterAd(final InterstitialCallback listener) {
        if (AdsChecker.shouldShowAds(activity)) {
            // launchDate is reset on each AdMob attempt. If 30_000 ms have passed since then,
            // IronSource is used; at 61_000, AdMob again. A null launchDate goes to AdMob.
            if (BaseApplication.launchDate != null &&
                    System.currentTimeMillis()
                            - BaseApplication.launchDate.getTime() <= 60_000) {
                // Reached while no more than 60,000 ms have passed since the last AdMob attempt.
                // For example, at 45,000 ms IronSource is used; at 60,001 ms the else branch runs
                // and resets launchDate.
                adsDialog.showLoadingDialog(R.string.loading_ad, R.string.just_a_moment);
                IronSource.setLevelPlayInterstitialListener(
                        new TaggedHolder(this, 4,
                                listener, false));
                IronSource.loadInterstitial();
            } else {
                adsDialog.showLoadingDialog(R.string.loading_ad, R.string.just_a_moment);
                AdRequest adRequest = new AdRequest.Builder().build();
                // Set before the load starts, so the next call within 60 seconds goes to
                // IronSource whatever this request's outcome.
                BaseApplication.launchDate = new Date();
                com.google.android.gms.ads.interstitial.InterstitialAd.load(activity,
                        StringUtils.getString(R.string.ADMOB_INTERSTITIAL), adRequest,
                        new InterstitialLoadCallback(this, listener)
                );
            }
        } else {
            LogUtils.dTag("AdsDebug", "AdMob interstitial failed because AdsChecker return "
                    + "FALSE" + ", load IronSource Bidding");
            adsDialog.showLoadingDialog(R.string.loading_ad, R.string.just_a_moment);
            IronSource.setLevelPlayInterstitialListener(
                    new TaggedHolder(this, 4,
                            listener, false));
            IronSource.loadInterstitial();
        }
    }

    public static void loadFacebookInterstitial(InterstitialAdManager manager,
                                                InterstitialCallback listener) {
        InterstitialAd ad = new InterstitialAd(manager.activity,
                StringUtils.getString(R.string.FACEBOOK_WATERFALL_INTERSTITIAL));
        FacebookInterstitialListener adListener =
                new FacebookInterstitialListener(manager, listener, ad);
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(adListener).build());
    }
}
