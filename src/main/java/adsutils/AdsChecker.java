package adsutils;

import android.content.Context;
import android.graphics.Typeface;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The title typeface and the AdMob gate.
 */
public final class AdsChecker {

    private AdsChecker() {
    }

    /**
     * The title font, read from the app's assets.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ITC Avant Garde Gothic LT Demi Regular.otf");
    }

    /**
     * AdMob ads may be requested only once the consent status is known and allows them: consent
     * was not required or was obtained. An unknown or still-required status answers false.
     */
    public static boolean shouldShowAds(Context context) {
        int status = UserMessagingPlatform.getConsentInformation(context).getConsentStatus();
        return status == ConsentInformation.ConsentStatus.NOT_REQUIRED
                || status == ConsentInformation.ConsentStatus.OBTAINED;
    }
}
