/*
 * Shows one animated wallpaper whose URL arrives in the intent. onCreate inflates the layout and
 * checks the required child views in order, throwing a NullPointerException that names the first
 * missing one. Only when every view is found does it set the content, read the extras, set the
 * title and favorite icon, file an ActivityHolder under the URL in LoadListenerRegistry and start
 * a Glide GIF load that delivers to WallpaperDrawCallback. onResume and onPause start and stop the
 * playing drawable and pass the lifecycle to IronSource, and onDestroy closes dialogs and cancels
 * the pending task.
 */
package maa.vaporwave_wallpaper.ui.activities;

import app.ads2.InterstitialAdManager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ActivityUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import androidx.viewbinding.ViewBindings;
import com.bumptech.glide.RequestBuilder;
import com.ironsource.mediationsdk.IronSource;

import tasks.PendingTask;

import app.wallpaper.ui.WallpaperInfoDialog;

import app.input.WallpaperHolder;

import holders.ViewerViews;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.viewer.ActivityHolder;
import app.viewer.FavoriteToggleListener;
import app.viewer.WallpaperDrawCallback;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import registry.LoadListenerRegistry;

import adsutils.AdsChecker;

public class LiveWallpaperViewerActivity extends AppCompatActivity {

    public static final int REQUEST_NONE = 0;
    public ViewerViews views;

    public float frameRate = 30;
    public float keyFrameInterval = 3;
    /**
     * Playing animation. The lifecycle methods start and stop it only when it is non-null, and
     * nothing in this class assigns it.
     */
    public GifDrawable liveWallpaperDrawable;
    public WallpaperInfoDialog infoDialog;
    public WallpaperHolder wallpaperLoader;
    public String wallpaperUrl;
    public boolean fromSearch = false;
    public String imageSourceUrl;
    public InterstitialAdManager adManager;
    public PendingTask playbackController;
    /**
     * Application context, taken once the views are found; it feeds the favorites lookup, the
     * title typeface and the Glide request, so the GIF load is bound to the application rather
     * than to this activity's lifecycle.
     */
    public Context appContext;

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping the base context routes every view this activity inflates through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // Inflated with no parent and without attaching, so root is the layout's top view, later
        // cast to RelativeLayout and passed to setContentView.
        View root = getLayoutInflater().inflate(R.layout.activity_live_wallpaper_viewer, null, false);

        // Look up the required views; the first missing one is reported
        int missingId;
        // Each step stores an id in missingId before its lookup, so a break leaves the id of the
        // first view not found and the code after the block turns it into the exception; reaching
        // the end of the block returns instead.
        lookup:
        {
            missingId = R.id.actionsLayoutWrapper;
            RelativeLayout actionsLayout = ViewBindings.findChildViewById(root, R.id.actionsLayoutWrapper);
            if (actionsLayout == null) {
                break lookup;
            }
            missingId = R.id.addRemoveFavorite;
            ImageView favoriteButton = ViewBindings.findChildViewById(root, R.id.addRemoveFavorite);
            if (favoriteButton == null) {
                break lookup;
            }
            missingId = R.id.container;
            // The container, logo and toolBar views are only checked for presence and are not kept
            // in the holder.
            if (ViewBindings.findChildViewById(root, R.id.container) == null) {
                break lookup;
            }
            // The top view must be a RelativeLayout; any other type makes this cast throw
            // ClassCastException.
            RelativeLayout rootLayout = (RelativeLayout) root;
            missingId = R.id.loadingBar;
            GifImageView loadingBar = ViewBindings.findChildViewById(root, R.id.loadingBar);
            if (loadingBar == null) {
                break lookup;
            }
            missingId = R.id.loadingLabel;
            TextView loadingLabel = ViewBindings.findChildViewById(root, R.id.loadingLabel);
            if (loadingLabel == null) {
                break lookup;
            }
            missingId = R.id.logo;
            if (ViewBindings.findChildViewById(root, R.id.logo) == null) {
                break lookup;
            }
            missingId = R.id.setAsWallpaperButton;
            HorizontalImageTextButton setAsWallpaperButton = ViewBindings.findChildViewById(root, R.id.setAsWallpaperButton);
            if (setAsWallpaperButton == null) {
                break lookup;
            }
            missingId = R.id.title;
            TextView title = ViewBindings.findChildViewById(root, R.id.title);
            if (title == null) {
                break lookup;
            }
            missingId = R.id.toolBar;
            if (ViewBindings.findChildViewById(root, R.id.toolBar) == null) {
                break lookup;
            }
            missingId = R.id.wallpaper;
            GifImageView wallpaper = ViewBindings.findChildViewById(root, R.id.wallpaper);
            if (wallpaper == null) {
                break lookup;
            }
            missingId = R.id.wallpaperInfo;
            ImageView wallpaperInfo = ViewBindings.findChildViewById(root, R.id.wallpaperInfo);
            if (wallpaperInfo == null) {
                break lookup;
            }

            ViewerViews holder = new ViewerViews();
            holder.controlsLayout = actionsLayout;
            holder.favoriteButton = favoriteButton;
            holder.gifImageView = loadingBar;
            holder.loadingView = loadingLabel;
            holder.setAsWallpaperButton = setAsWallpaperButton;
            holder.title = title;
            holder.displayView = wallpaper;
            holder.wallpaperInfo = wallpaperInfo;
            views = holder;
            setContentView(rootLayout);
            ActivityUtils.afterSetContent(this);
            appContext = getApplicationContext();
            adManager = new InterstitialAdManager(this);
            infoDialog = new WallpaperInfoDialog(this);
            // getStringExtra gives null when an extra is absent, and this URL is then used for the
            // title, the favorites lookup, the registry key and the Glide load.
            wallpaperUrl = getIntent().getStringExtra("wallpaperUrl");
            fromSearch = getIntent().getBooleanExtra("isSearch", false);
            imageSourceUrl = getIntent().getStringExtra("imageSourceURL");
            ((TextView) views.title).setText(StringUtils.getString(R.string.source) + " " + ActivityUtils.getNameFromUrl(wallpaperUrl));
            ((TextView) views.title).setTypeface(AdsChecker.getTypeface(appContext));

            wallpaperLoader = new WallpaperHolder(this);

            playbackController = new PendingTask(this);

            // check favorites
            views.favoriteButton.setVisibility(View.INVISIBLE);
            // The same category 2 goes to the favorite button's listener below. A URL already
            // stored shows ic_remove_favorite and any other shows ic_add_favorite; the button
            // stays invisible for the rest of this method.
            boolean isFavorite = FavoritesStore.isFavorite(appContext, 2, wallpaperUrl);
            ((ImageView) views.favoriteButton).setImageDrawable(ResourceUtils.getDrawable(isFavorite ? R.drawable.ic_remove_favorite : R.drawable.ic_add_favorite));
            views.favoriteButton.setOnClickListener(new FavoriteToggleListener(this, 2));

            String url = wallpaperUrl;

            // Register the listener for this wallpaper URL
            ActivityHolder activityHolder = new ActivityHolder(this, 0);
            // The holder is filed under the same URL the GIF request loads, so a registry lookup
            // by that URL reaches this activity.
            LoadListenerRegistry.listeners.put(url, activityHolder);

            // Load the wallpaper as a GIF and hand it to the draw callback
            RequestBuilder gifRequest = Glide.with(appContext)
                    .asGif()
                    .load(url)
                    .centerCrop();
            // The request runs asynchronously; onCreate returns before the GIF arrives, and
            // WallpaperDrawCallback receives it together with the URL.
            gifRequest.into(new WallpaperDrawCallback(this, url));

            // The set-as-wallpaper, info and favorite buttons share one listener class, told apart
            // by the ints 0, 1 and 2.
            views.setAsWallpaperButton.setOnClickListener(new FavoriteToggleListener(this, 0));

            // Wallpaper info dialog
            views.wallpaperInfo.setOnClickListener(new FavoriteToggleListener(this, 1));
            return;
        }
        // Turns the stored id into its full resource name for the exception message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Static so a callback can report a failed save for a given activity; it needs
     * wallpaperLoader, which onCreate sets, and it closes the loading dialog before the toast and
     * the log.
     */
    public static void onSaveError(LiveWallpaperViewerActivity target, Throwable throwable) {
        target.wallpaperLoader.dismissLoadingDialog();
        ToastUtils.showShort(R.string.toast_something_went_wrong);

        // getMessage may return null, which the concatenation prints as the text null.
        LogUtils.e("VWALLS_W", "saveCurrentLiveWallpaper, throw error : " + throwable.getMessage());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The fields are only set after every view is found, so these null checks cover an
        // onCreate that threw before reaching them.
        if(wallpaperLoader != null && wallpaperLoader.isDialogShowing()) {
            wallpaperLoader.dismissLoadingDialog();
        }

        if(playbackController != null && playbackController.isRunning()) {
            playbackController.cancel();
        }

        if(infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        // Restarts an animation that onPause stopped; one still running is left alone.
        if (liveWallpaperDrawable != null) {
            if (!liveWallpaperDrawable.isRunning()) {
                liveWallpaperDrawable.start();
            }
        }
        if (adManager != null) {
            IronSource.onResume(adManager.activity);
        }
        // super.onResume runs after the drawable and IronSource calls, as super.onPause does in
        // onPause.
        super.onResume();
    }

    @Override
    public final void onPause() {
        if (liveWallpaperDrawable != null && liveWallpaperDrawable.isRunning()) {
            liveWallpaperDrawable.stop();
        }
        if (adManager != null) {
            IronSource.onPause(adManager.activity);
        }
        super.onPause();
    }
}
