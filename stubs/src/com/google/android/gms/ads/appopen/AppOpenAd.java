// STAND-IN for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
// here at the API the app uses. Only the classes and members the app uses. It serves no ad: every
// load reports "no fill", unless a test calls MobileAds.setTestAdsAvailable(true) first; then loads
// succeed and a shown ad reports shown and then dismissed (MobileAds.testAdsShown counts them).
// Callbacks run later on the main looper, as the real SDK's do.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {

    private final MobileAds.CallbackHolder holder = new MobileAds.CallbackHolder();

    protected AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        MobileAds.deliverLoad(new AppOpenAd(), loadCallback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        holder.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        MobileAds.deliverShow(activity, holder);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
