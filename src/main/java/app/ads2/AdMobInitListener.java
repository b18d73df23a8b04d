package app.ads2;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

import maa.vaporwave_wallpaper.utils.BaseApplication;

public final class AdMobInitListener implements OnInitializationCompleteListener {

    /**
     * Only logs that AdMob initialization finished; nothing is loaded or scheduled here.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Date date = BaseApplication.launchDate;
        Log.i("BaseApplication", "ADMOB SDK HAS BEEN INITIALIZED");
    }
}
