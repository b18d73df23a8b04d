/*
 * Callback that the Google Mobile Ads SDK invokes once initialization completes; it ignores the
 * status argument and only writes an info log under the BaseApplication tag.
 */
package app.ads2;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdMobInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.i("BaseApplication", "ADMOB SDK HAS BEEN INITIALIZED");
    }
}
