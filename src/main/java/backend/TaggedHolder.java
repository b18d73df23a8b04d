/*
 * Acts both as a Retrofit callback for a wallpaper fetch and as an IronSource LevelPlay
 * interstitial listener, and each path casts primary and secondary to different types. In the ad
 * path, secondary is an InterstitialAdManager and primary is an InterstitialCallback. A ready ad
 * closes any loading dialog and is shown, a load or show failure hands off to the Facebook
 * interstitial loader, and closing the ad notifies the callback. In the fetch path, secondary is a
 * MainActivity and primary is the category string; a good body is cached by category and shown,
 * and anything else shows an error state.
 */
package backend;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.ads2.InterstitialAdManager;
import app.ads2.InterstitialCallback;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import java.util.List;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

import models.WallpaperResponse;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Holds two values whose meaning depends on kind.
public class TaggedHolder implements Callback, LevelPlayInterstitialListener {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * Argument order differs from field order: second goes to secondary and first to primary, so
     * callers must pass the object to cast first.
     */
    public TaggedHolder(Object second, int kind, Object first, boolean flag) {
        this.kind=kind;
        this.secondary =second;
        this.primary =first;
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        InterstitialAdManager adManager = (InterstitialAdManager) secondary;
        // The check means dismissLoadingDialog only runs while the dialog is showing.
        if (adManager.adsDialog.isDialogShowing()) {
            adManager.adsDialog.dismissLoadingDialog();
        }
        // The placement name is read from the IRONSOURCE_INTERSTITIAL string resource.
        IronSource.showInterstitial(StringUtils.getString(R.string.IRONSOURCE_INTERSTITIAL));
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        // IronSource failed: fall back to the Facebook waterfall.
        LogUtils.dTag("ADS_DEBUG", "IronSource interstitial failed, load Facebook waterfall");
        InterstitialAdManager.loadFacebookInterstitial((InterstitialAdManager) secondary, (InterstitialCallback) primary);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {

    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        InterstitialAdManager adManager = (InterstitialAdManager) secondary;
        if (adManager.adsDialog.isDialogShowing()) {
            adManager.adsDialog.dismissLoadingDialog();
        }
        ((InterstitialCallback) primary).onAdClosed();
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {

    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        LogUtils.dTag("ADS_DEBUG", "IronSource interstitial failed, load Facebook waterfall");
        // Uses the same handoff as onAdLoadFailed, so a show failure also falls back to the
        // Facebook loader with the same manager and callback.
        InterstitialAdManager.loadFacebookInterstitial((InterstitialAdManager) secondary, (InterstitialCallback) primary);
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {}

    @Override
    public void onResponse(Call call, Response response) {
        MainActivity activity = (MainActivity) secondary;
        // A non-successful status and a null body both take the else branch: a long toast, then
        // showWallpapersList.
        if (response.isSuccessful() && response.body() != null) {
            List wallpapers = ((WallpaperResponse) response.body()).getWallpapers();
            String category = (String) primary;
            // The list is stored in the activity's responseCache under the category held in
            // primary before it is displayed.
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
        // A cancelled call is only logged with the category and leaves the screen as it is; any
        // other failure switches to the error state below.
        if (call.isCanceled()) {
            Log.i("VWALLS_W", "Fetch cancelled: " + primary);
        } else {
            Log.e("VWALLS_W", "Error: " + t.getMessage());
            self.showWallpapersList();
            // After showWallpapersList, this hides the list, shows the tertiary button and the
            // error text, and hides the GIF view.
            self.mainBinding.wallpapersList.setVisibility(View.INVISIBLE);
            ((HorizontalImageTextButton) self.loadingBinding.tertiary).setVisibility(View.VISIBLE);
            ((GifImageView) self.loadingBinding.primary).setVisibility(View.GONE);
            ((TextView) self.loadingBinding.secondary).setVisibility(View.VISIBLE);
            ((TextView) self.loadingBinding.secondary).setText(StringUtils.getString(R.string.toast_something_went_wrong));
        }
    }
}
