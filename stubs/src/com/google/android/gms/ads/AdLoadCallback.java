// STAND-IN for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
// here at the API the app uses. Only the classes and members the app uses. It serves no ad: every
// load reports "no fill", unless a test calls MobileAds.setTestAdsAvailable(true) first; then loads
// succeed and a shown ad reports shown and then dismissed (MobileAds.testAdsShown counts them).
// Callbacks run later on the main looper, as the real SDK's do.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
