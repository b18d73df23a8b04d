// STAND-IN for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
// here at the API the app uses. Only the classes and members the app uses. It serves no ad: every
// load reports "no fill", unless a test calls MobileAds.setTestAdsAvailable(true) first; then loads
// succeed and a shown ad reports shown and then dismissed (MobileAds.testAdsShown counts them).
// Callbacks run later on the main looper, as the real SDK's do.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static boolean testAdsAvailable;

    /** Test hook: how many stand-in ads have been shown. */
    public static int testAdsShown;

    private MobileAds() {
    }

    /** Test hook: true makes loads succeed with an ad that shows and is dismissed at once. */
    public static void setTestAdsAvailable(boolean available) {
        testAdsAvailable = available;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /** Stand-in plumbing: hands the load callback an ad, or "no fill". */
    public static <AdT> void deliverLoad(AdT ad, AdLoadCallback<AdT> callback) {
        final boolean fill = testAdsAvailable;
        MAIN.post(() -> {
            if (fill) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** Stand-in plumbing: an ad is shown and then dismissed, each reported to the callback it has then. */
    public static void deliverShow(Activity activity, CallbackHolder ad) {
        MAIN.post(() -> {
            testAdsShown++;
            if (ad.fullScreenContentCallback != null) {
                ad.fullScreenContentCallback.onAdShowedFullScreenContent();
            }
            MAIN.post(() -> {
                if (ad.fullScreenContentCallback != null) {
                    ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            });
        });
    }

    /** Stand-in plumbing: the callback an ad reports to. */
    public static class CallbackHolder {
        public FullScreenContentCallback fullScreenContentCallback;
    }
}
