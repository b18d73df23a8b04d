/*
 * Reports how an interstitial attempt ended: the load failed, or the ad was closed.
 */
package app.ads2;

public interface InterstitialCallback {
    void onLoadFailed();
    void onAdClosed();
}
