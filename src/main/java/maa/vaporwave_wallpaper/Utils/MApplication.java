/*
 * Application class that sets up process-wide services once at startup. When the base context is
 * attached it installs MultiDex support. Then onCreate builds a shared Volley request queue,
 * initializes the two ad SDKs, registers a ViewPump font interceptor with a default font, and
 * stores the application context statically. Other classes reach the queue and the context through
 * static members.
 */
package maa.vaporwave_wallpaper.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Date;

import maa.vaporwave_wallpaper.R;

public class MApplication extends MultiDexApplication {
    public static RequestQueue requestManager;
    public static Date date;
    static Context appContext;

    /**
     * Returns null until onCreate has stored the application context. Because it is static, code
     * that has no Context of its own can call it.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private void setAppContext(Context context) {
        this.appContext = context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super so that the base context exists, and it must run
        // before any class in a secondary dex is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestManager = Volley.newRequestQueue(getApplicationContext());

        AudienceNetworkAds
                .initialize(this);

        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Only logs the status. Startup does not wait for this callback.
                Log.d("VP WALLPAPERS","MobileAds Initialization : "+initializationStatus.toString());
            }
        });
        ViewPump.Builder configBuilder = ViewPump.builder();
        // The interceptor gives inflated views the default font unless a view sets the fontPath
        // attribute. It only takes effect in activities that wrap their context with
        // ViewPumpContextWrapper, as TextDialog does.
        configBuilder.addInterceptor(
                new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Verdana Ref.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()));
        ViewPump.init(configBuilder.build());
        setAppContext(getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {


            }

            @Override
            public void onActivityPaused(Activity activity) {


            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
