// STAND-IN for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
// here at the API the app uses. Only the classes and members the app uses. It serves no ad: every
// load reports "no fill", unless a test calls MobileAds.setTestAdsAvailable(true) first; then loads
// succeed and a shown ad reports shown and then dismissed (MobileAds.testAdsShown counts them).
// Callbacks run later on the main looper, as the real SDK's do.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The real SDK's code for a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
