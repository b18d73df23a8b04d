/*
 * Defers one of two static LevelPlayNativeAd calls on a stored ad and AdInfo until run, picking by
 * kind: 0 selects d, any other value f.
 */
package app.ads;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class NativeAdRunnable implements Runnable {
    public final int kind;

    public final LevelPlayNativeAd ad;

    public final AdInfo info;

    public NativeAdRunnable(LevelPlayNativeAd ad, AdInfo info, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.info = info;
    }

    @Override
    public final void run() {
        // Only 0 is singled out, so any nonzero kind, negative included, takes the f branch.
        switch (this.kind) {
            case 0:
                LevelPlayNativeAd.d(ad, info);
                return;
            default:
                LevelPlayNativeAd.f(ad, info);
                return;
        }
    }
}
