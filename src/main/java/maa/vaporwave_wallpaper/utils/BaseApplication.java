/*
 * Sets up the app process once at start. It adds multidex support, initialises Audience Network
 * ads, starts a background thread and creates an AppOpenManager. It also installs a default font
 * for inflated views and initialises the utility library that other classes use for conversions
 * and resources.
 */
package maa.vaporwave_wallpaper.utils;

import actions.ActionRunnable;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.facebook.ads.AudienceNetworkAds;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Date;

import maa.vaporwave_wallpaper.R;

import app.ads2.AppOpenManager;

public class BaseApplication extends Application {
    public static Date launchDate;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // when onCreate uses them.
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        // The runnable runs on its own new thread, so its work does not block onCreate.
        new Thread(new ActionRunnable(this, 10)).start();
        new AppOpenManager(this);
        // ViewPump makes text views use this font by default, and a view's fontPath attribute
        // overrides it.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/ITC Avant Garde Gothic LT Demi Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build())).build());
        // Utils must be initialised before ConvertUtils or ResourceUtils calls such as those in
        // HorizontalImageTextButton.
        Utils.init(this);
    }
}
