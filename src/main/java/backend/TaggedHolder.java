package backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.InterstitialAdManager;
import app.ads2.InterstitialCallback;
import app.di.ProviderSource;

import callbacks.DelayedRunnable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.f_2;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import executors.HandlerExecutor;

import factories.InstanceHolder;

import fonts.TypefaceResult;

import futures.ResultFuture;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jobs.CodedRunnable;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

import models.WallpaperResponse;

import persistence.EventStore;
import persistence.SchemaManager;
import persistence.StoreConfig;

import pl.droidsonroids.gif.GifImageView;

import providers.ValueProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shared.FailureState;
import shared.OperationStatus;
import shared.SuccessState;
import shared.TimeSource;

import tasks.DispatchRunnable;

import tracking.ActivityTracker;

// Holds two values whose meaning depends on kind.
public class TaggedHolder implements ProviderSource, Callback, LevelPlayInterstitialListener, OperationStatus {
    /**
     * Callbacks cast primary and secondary to fixed types whatever kind is. A holder must be built
     * with the values its callback expects, or the cast throws ClassCastException.
     */
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * Discovery form: primary is the application context. secondary starts null and later holds
     * the name-to-class map.
     */
    public TaggedHolder(Context applicationContext) {
        this.kind=0;
        this.secondary=null;
        this.primary=applicationContext;
    }

    public CctBackendFactory lookupBackendFactory(String backendName) {
        // Metadata is read only on the first lookup. The resulting map, even when empty, is cached
        // in secondary.
        if (secondary==null) {
            BaseBundle metadata = null;
            Context ctx = (Context) primary;
            try {
                PackageManager pm = ctx.getPackageManager();
                if (pm == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    ServiceInfo serviceInfo =
                            pm.getServiceInfo(
                                    new ComponentName(ctx, TransportBackendDiscovery.class),
                                    PackageManager.GET_META_DATA);
                    if (serviceInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    } else {
                        metadata = serviceInfo.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException ex) {
                Log.w("BackendRegistry", "Application info not found.");
                metadata=null;
            }
            Map<String, String> discovered;
            if (metadata == null) {
                Log.w(
                        "BackendRegistry",
                        "Could not retrieve metadata, returning empty list of transport backends.");
                discovered= (Map<String, String>) Collections.EMPTY_MAP;
            } else {
                discovered = new HashMap<>();
                for (String key : metadata.keySet()) {
                    Object rawValue = metadata.get(key);
                    if (rawValue instanceof String) {
                        // Only keys shaped "backend:<class>" count, and their value is a
                        // comma-separated list of names. Example: "backend:a.B" with " x, y," maps
                        // x and y to "a.B"; the blank trailing entry is dropped.
                        if (key.startsWith("backend:")) {
                            for (String name : ((String) rawValue).split(",", -1)) {
                                name = name.trim();
                                if (!name.isEmpty()) {
                                    // substring(8) strips the 8-character "backend:" prefix. A
                                    // name listed under two keys keeps whichever key is iterated
                                    // last.
                                    discovered.put(name, key.substring(8));
                                }
                            }
                        }
                    }
                }
            }
            secondary=discovered;
        }
        // An unknown name returns null. So does a class that fails to load or instantiate, after a
        // warning is logged.
        String className = ((Map<String, String>) secondary).get(backendName);
        if (className == null) {
            return null;
        }
        try {
            // If the class is not a CctBackendFactory, asSubclass throws ClassCastException, which
            // reaches the caller.
            return (CctBackendFactory)
                    Class.forName(className).asSubclass(CctBackendFactory.class)
                            .getDeclaredConstructor()
                            .newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e);
        }
        return null;
    }

    public TaggedHolder(Object first, Object second, int kind) {
        this.kind=kind;
        this.primary=first;
        this.secondary=second;
    }

    /**
     * Same as the three-argument form with the values in swapped order: the first argument goes to
     * secondary.
     */
    public TaggedHolder(Object second, int kind, Object first, boolean flag) {
        this.kind=kind;
        this.secondary =second;
        this.primary =first;
    }

    /**
     * For kind 10, both values stay null.
     */
    public TaggedHolder(int x) {
        this.kind=(int)x;
        switch (x) {
            case 10:
                return;
            default:
                this.primary = new MutableLiveData();
                this.secondary = new ResultFuture();
                // Must come after both fields are set, because onStateChanged casts them.
                onStateChanged(OperationStatus.IN_PROGRESS);
        }
    }
    /**
     * Kind 6: primary holds the values and secondary their positions, spread evenly from 0 to 1.
     * Example: three values sit at 0, 0.5 and 1.
     */
    public TaggedHolder(int a, int b) {
        this.kind=6;
        this.primary =new int[]{a,b};
        this.secondary =new float[]{0.0f,1.0f};
    }
    public TaggedHolder(int a, int b, int c) {
        this.kind=6;
        this.primary =new int[]{a,b, c};
        this.secondary =new float[]{0.0f,0.5f,1.0f};
    }
    /**
     * x must hold Integers and y Floats. The arrays are sized from x, so a shorter y throws
     * IndexOutOfBoundsException, and null elements throw NullPointerException on unboxing.
     */
    public TaggedHolder(ArrayList x, ArrayList y) {
        this.kind=6;
        this.primary =new int[x.size()];
        this.secondary =new float[x.size()];
        for (int i=0; i<((float[])secondary).length; ++i) {
            ((int[])(primary))[i] =(Integer) x.get(i);
            ((float[])(secondary))[i] =(Float) y.get(i);
        }
    }
    @Override
    public Object get() { // used as ProviderSource
        // Kind 1 builds a BackendRegistry. Every other kind builds a new EventStore on each call.
        switch(kind) {
            case 1:
                return new BackendRegistry((Context) ((InstanceHolder) primary).instance, (BackendParams) ((ActivityTracker) secondary).get());
            default:
                return (new EventStore(new TimeSource(3), new TimeSource(2), StoreConfig.DEFAULT,(SchemaManager) ((ValueProvider) primary).get(), (ValueProvider) secondary));
        }
    }
    /**
     * A result code of 0 delivers the typeface. Any other code is passed on as a failure code.
     * Both are handed to the executor in secondary.
     */
    public void onTypefaceLoaded(TypefaceResult result) {
        HandlerExecutor handler=(HandlerExecutor)secondary;
        DelayedRunnable future = (DelayedRunnable) primary;
        final int resultCode = result.resultCode;
        if (resultCode == 0) {
            Typeface typeface = result.typeface;
            handler.execute(new DispatchRunnable(future, typeface, 16));
            return;
        }
        handler.execute(new CodedRunnable(future, resultCode,1));
    }
    /**
     * Success and failure states complete the future. Other states, such as IN_PROGRESS, only
     * update the LiveData.
     */
    public void onStateChanged(f_2 state) {
        ResultFuture stateHolder = (ResultFuture) secondary;
        LiveData<f_2> liveData = (LiveData<f_2>) primary;
        MutableLiveData<f_2> hack = (MutableLiveData<f_2>) liveData;
        // postValue may be called off the main thread. If several states are posted before the
        // main thread runs, observers see only the last.
        hack.postValue(state);
        if (state instanceof SuccessState) {
            stateHolder.set((SuccessState) state);
        } else if (state instanceof FailureState) {
            stateHolder.setException(((FailureState) state).throwable);
        }
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        // The dialog is dismissed only while it is still showing, so a repeated callback leaves it
        // alone.
        InterstitialAdManager adManager = (InterstitialAdManager) secondary;
        if (adManager.adsDialog.isShowing()) {
            adManager.adsDialog.dismiss();
        }
        IronSource.showInterstitial(StringUtils.getString(R.string.IRONSOURCE_INTERSTITIAL));
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        // IronSource failed: fall back to the Facebook waterfall.
        LogUtils.dTag("ADS_DEBUG", "IronSource interstitial failed, load Facebook waterfall");
        // onAdShowFailed takes the same path, passing the same manager and callback.
        InterstitialAdManager.loadFacebookInterstitial((InterstitialAdManager) secondary, (InterstitialCallback) primary);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {

    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        // The callback's onAdClosed runs whether or not the dialog was still showing.
        InterstitialAdManager adManager = (InterstitialAdManager) secondary;
        if (adManager.adsDialog.isShowing()) {
            adManager.adsDialog.dismiss();
        }
        ((InterstitialCallback) primary).onAdClosed();
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {

    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        LogUtils.dTag("ADS_DEBUG", "IronSource interstitial failed, load Facebook waterfall");
        InterstitialAdManager.loadFacebookInterstitial((InterstitialAdManager) secondary, (InterstitialCallback) primary);
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {}

    @Override
    public void onResponse(Call call, Response response) {
        // In this role, primary is the category string and secondary is the activity.
        MainActivity activity = (MainActivity) secondary;
        if (response.isSuccessful() && response.body() != null) {
            List wallpapers = ((WallpaperResponse) response.body()).getWallpapers();
            String category = (String) primary;
            // Only a successful response with a body is cached under its category. Any other
            // response shows a toast and returns to the list.
            activity.responseCache.put(category, wallpapers);
            activity.showWallpapers(wallpapers);
        } else {
            ToastUtils.showLong(R.string.toast_something_went_wrong);
            activity.showWallpapersList();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        MainActivity self=(MainActivity) secondary;
        // A cancelled call is only logged. The error UI appears only for real failures.
        if (call.isCanceled()) {
            Log.i("VWALLS_W", "Fetch cancelled: " + (String) primary);
        } else {
            Log.e("VWALLS_W", "Error: " + t.getMessage());
            self.showWallpapersList();
            ((RecyclerView) self.mainBinding.wallpaperList).setVisibility(View.INVISIBLE);
            ((HorizontalImageTextButton) self.loadingBinding.retryButton).setVisibility(View.VISIBLE);
            ((GifImageView) self.loadingBinding.loadingGif).setVisibility(View.GONE);
            ((TextView) self.loadingBinding.statusText).setVisibility(View.VISIBLE);
            ((TextView) self.loadingBinding.statusText).setText(StringUtils.getString(R.string.toast_something_went_wrong));
        }
    }
}
