/*
 * Defers an ad-loader call. The constructor stores a config and a type code, and run later hands
 * that same config to the static b method of the loader class that the switch selects.
 */
package app.ads.loaders;

import com.ironsource.fm;
import com.unity3d.ironsourceads.banner.BannerAdLoader;
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoader;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader;

// Loads a banner (0), interstitial (1) or rewarded (other) ad.
public final class AdLoadRunnable  implements Runnable {
    public final fm config;
    public final int type;

    public AdLoadRunnable(fm config, int type) {
        this.type = type;
        this.config = config;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> BannerAdLoader.b(config);
            case 1 -> InterstitialAdLoader.b(config);
            default -> RewardedAdLoader.b(config);
        }
    }
}
