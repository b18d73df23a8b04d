/*
 * Displays one GIF wallpaper, whose URL arrives in the "wallpaperUrl" intent extra, and offers
 * favorite, info and wallpaper actions for it. onCreate checks and binds the views, creates the
 * progress dialog, ad manager, info dialog and pending task, and sets the favorite icon from
 * FavoritesStore type 3. It also starts a Glide GIF load reported to a GifViewCallback and gives
 * each action a GifViewerClickListener numbered 0 to 4. The static helpers take the activity as an
 * argument: downloadAndSetWallpaper saves the GIF off the main thread, convertGifToVideo encodes a
 * GIF into a cached MP4, and onWallpaperError undoes the loading state. The animated drawables are
 * stopped and started with pause and resume.
 */
package maa.vaporwave_wallpaper.ui.activities;

import app.input.WallpaperHolder;

import app.storage.StorageUtils;

import compress.CompressionListener;
import listeners.GifViewerBinding;

import tasks.PendingTask;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads2.InterstitialAdManager;
import app.viewer.GifLoadCallback;
import app.viewer.GifViewCallback;
import app.viewer.GifViewerClickListener;
import app.wallpaper.ui.WallpaperInfoDialog;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import androidx.viewbinding.ViewBindings;
import com.bumptech.glide.request.RequestListener;
import com.ironsource.mediationsdk.IronSource;

import app.common.ActivityUtils;

import adsutils.AdsChecker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;
import maa.vaporwave_wallpaper.utils.DownloaderHelper;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;
import maa.vaporwave_wallpaper.utils.gifcompressor.GIFCompressor;
import maa.vaporwave_wallpaper.utils.gifcompressor.GIFOptions;
import maa.vaporwave_wallpaper.utils.gifcompressor.sink.DefaultDataSink;
import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.DefaultStrategy;
import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size.FractionResizer;
import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size.PassThroughResizer;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.tasks.TaskBuilder;

/**
 * Activity for viewing and managing GIF wallpapers.
 */
public class GIFWallpaperViewerActivity extends AppCompatActivity {

    public static final int UNSET_VALUE = 0;
    /**
     * Two kinds of animated drawable may be held, one from the android-gif-drawable library and
     * one from Glide. startAnimations and stopAnimations check both and skip whichever is null.
     */
    public GifDrawable gifDrawable;
    public com.bumptech.glide.load.resource.gif.GifDrawable gifAnimator;
    public String wallpaperUrl;
    /**
     * progressDialog and navigationButtons share the WallpaperHolder type but are created
     * differently: one from this activity, the other by binding the controls layout.
     */
    public WallpaperHolder progressDialog;
    public Context appContext;
    public GifViewerBinding views;
    public WallpaperHolder navigationButtons;
    public InterstitialAdManager adHelper;
    public PendingTask pendingTask;

    /**
     * Default frame rate for GIF to video conversion.
     */
    public float frameRate = 30f;
    /**
     * Default key frame interval for GIF to video conversion.
     */
    public float keyFrameInterval = 3f;
    public WallpaperInfoDialog infoDialog;



    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so later inflation passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Starts any running animations or media associated with this activity.
     */
    public final void startAnimations() {
        // Starts a drawable only if it exists and is not already running, so repeated calls from
        // onResume or the error path have no further effect.
        if (gifDrawable != null && !gifDrawable.isRunning()) {
            gifDrawable.start();
        }
        if (gifAnimator != null && !gifAnimator.isRunning()) {
            gifAnimator.start();
        }
    }

    /**
     * Stops any running animations or media associated with this activity.
     */
    public final void stopAnimations() {
        // Stops a drawable only if it exists and is running; a null field is skipped.
        if (gifDrawable != null && gifDrawable.isRunning()) {
            gifDrawable.stop();
        }
        if (gifAnimator != null && gifAnimator.isRunning()) {
            gifAnimator.stop();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root is attached only by setContentView below.
        View root = getLayoutInflater().inflate(R.layout.activity_gifwallpaper_viewer, null, false);
        // Each required view is checked and a missing one throws a NullPointerException naming its
        // ID. The logo and toolBar are only checked for presence.
        RelativeLayout actionsLayoutWrapper = ViewBindings.findChildViewById(root, R.id.actionsLayoutWrapper);
        if (actionsLayoutWrapper == null) {
            throw missingView(root, R.id.actionsLayoutWrapper);
        }
        ImageView addRemoveFavorite = ViewBindings.findChildViewById(root, R.id.addRemoveFavorite);
        if (addRemoveFavorite == null) {
            throw missingView(root, R.id.addRemoveFavorite);
        }
        GifImageView gifBackground = ViewBindings.findChildViewById(root, R.id.gifBackground);
        if (gifBackground == null) {
            throw missingView(root, R.id.gifBackground);
        }
        // The cast assumes the layout's root element is a RelativeLayout.
        RelativeLayout rootLayout = (RelativeLayout) root;
        if (ViewBindings.findChildViewById(root, R.id.logo) == null) {
            throw missingView(root, R.id.logo);
        }
        ImageView placeHolder = ViewBindings.findChildViewById(root, R.id.placeHolder);
        if (placeHolder == null) {
            throw missingView(root, R.id.placeHolder);
        }
        TextView title = ViewBindings.findChildViewById(root, R.id.title);
        if (title == null) {
            throw missingView(root, R.id.title);
        }
        if (ViewBindings.findChildViewById(root, R.id.toolBar) == null) {
            throw missingView(root, R.id.toolBar);
        }
        ImageView wallpaper = ViewBindings.findChildViewById(root, R.id.wallpaper);
        if (wallpaper == null) {
            throw missingView(root, R.id.wallpaper);
        }
        ImageView wallpaperInfo = ViewBindings.findChildViewById(root, R.id.wallpaperInfo);
        if (wallpaperInfo == null) {
            throw missingView(root, R.id.wallpaperInfo);
        }
        views = new GifViewerBinding(rootLayout, actionsLayoutWrapper, addRemoveFavorite, gifBackground,
                placeHolder, title, wallpaper, wallpaperInfo);
        setContentView(rootLayout);
        ActivityUtils.afterSetContent(this);

        appContext = getApplicationContext();

        // Binds the action buttons inside the controls layout. The secondary, primary and tertiary
        // buttons receive listeners 0, 1 and 2 further down.
        navigationButtons = WallpaperHolder.bindActionButtons(views.controlsLayout);
        adHelper = new InterstitialAdManager(this);
        infoDialog = new WallpaperInfoDialog(this);
        // If the extra is absent this is null, and it is passed as is to getNameFromUrl,
        // isFavorite and Glide.
        wallpaperUrl = getIntent().getStringExtra("wallpaperUrl");
        views.title.setText(StringUtils.getString(R.string.source) + " " + ActivityUtils.getNameFromUrl(wallpaperUrl));
        views.title.setTypeface(AdsChecker.getTypeface(appContext));
        // A marquee needs single-line mode, the selected state and a repeat limit of -1 (repeat
        // forever), so a long source name scrolls instead of being cut off.
        views.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        views.title.setSelected(true);
        views.title.setSingleLine(true);
        views.title.setMarqueeRepeatLimit(-1);
        progressDialog = new WallpaperHolder(this);
        pendingTask = new PendingTask(this);

        // Hidden at the start; nothing in onCreate makes it visible again.
        views.addRemoveFavorite.setVisibility(View.INVISIBLE);
        // Type 3 is the number the favorites screen treats as GIFs, so the icon shows whether this
        // URL is in that list.
        boolean isFavorite = FavoritesStore.isFavorite(appContext, 3, wallpaperUrl);
        views.addRemoveFavorite.setImageDrawable(ResourceUtils.getDrawable(isFavorite ? R.drawable.ic_remove_favorite : R.drawable.ic_add_favorite));
        views.addRemoveFavorite.setOnClickListener(new GifViewerClickListener(this, 4));

        String url = wallpaperUrl;
        // The raw cast to RequestListener lets GifViewCallback receive the load result, and the
        // GIF is center-cropped into the wallpaper view.
        Glide.with(appContext).asGif().load(url).centerCrop().listener((RequestListener) new GifViewCallback(this)).into(views.wallpaper);

        ((HorizontalImageTextButton) navigationButtons.secondary).setOnClickListener(new GifViewerClickListener(this, 0));
        ((HorizontalImageTextButton) navigationButtons.primary).setOnClickListener(new GifViewerClickListener(this, 1));
        ((HorizontalImageTextButton) navigationButtons.tertiary).setOnClickListener(new GifViewerClickListener(this, 2));
        // The info icon gets listener 3; the favorite icon got 4 above.
        views.wallpaperInfo.setOnClickListener(new GifViewerClickListener(this, 3));

    }

    private static NullPointerException missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Converts the GIF at the given path to a video.
     *
     * @param gifPath The path of the GIF to convert.
     * @param type      The type of wallpaper.
     */
    public static void convertGifToVideo(final GIFWallpaperViewerActivity activity, final String gifPath, final int type) {

        // Non-positive settings fall back to 3 and 30. The defaults are written back into the
        // activity's fields, so later calls see the corrected values.
        if (activity.keyFrameInterval <= 0) {
            activity.keyFrameInterval = 3;
        }
        if (activity.frameRate <= 0) {
            activity.frameRate = 30f;
        }

        activity.progressDialog.setMessageText(StringUtils.getString(R.string.just_a_moment));

        // The cache file name is fixed, so each conversion overwrites the previous output.
        final String cacheFilePath = StorageUtils.getCachePath(activity.appContext, "gif_to_video_cache.mp4");

        // The encoder runs at 12,000,000 bits per second with the activity's key frame interval.
        // The frame rate is truncated to an int, so 29.97 becomes 29. The resizers are added
        // pass-through first, then a fraction of 1.0.
        DefaultStrategy defaultStrategy = new DefaultStrategy.Builder()
                .addResizer(new PassThroughResizer())
                .addResizer(new FractionResizer(1.0f))
                .bitRate(12000000L)
                .keyFrameInterval(activity.keyFrameInterval)
                .frameRate((int) activity.frameRate)
                .build();

        // Output goes to the cache file and input is the GIF at gifPath. compress() starts the
        // job, and the CompressionListener receives the wallpaper type and cache path for when it
        // reports.
        GIFOptions.Builder builder = GIFCompressor.into(new DefaultDataSink(cacheFilePath));
        builder.addDataSource(activity, gifPath);
        builder.setListener(new CompressionListener(activity, type, cacheFilePath, 2))
                .setStrategy(defaultStrategy)
                .setRotation(0)
                .setSpeed(1.0f)
                .compress();
    }

    /**
     * Downloads the GIF wallpaper in the background.
     */
    public static void downloadAndSetWallpaper(GIFWallpaperViewerActivity activity, final String url) {
        // Animations are paused during the download, and onWallpaperError restarts them on
        // failure.
        activity.stopAnimations();
        activity.progressDialog.showLoadingDialog(R.string.downloading_wallpaper, R.string.just_a_moment);
        activity.progressDialog.setDrawableResource(R.drawable.ic_download_folder);

        TaskBuilder task = new TaskBuilder(emitter -> {
            try {
                // The file name includes the current time in milliseconds, so downloads made in
                // different milliseconds do not overwrite each other.
                String savePath = StorageUtils.getSavePath("vw_wallpapers_" + System.currentTimeMillis() + ".gif");
                DownloaderHelper.downloadFile(url, savePath);
                // Success carries the saved path; any exception from the path lookup or the
                // download goes to onError instead.
                emitter.onSuccess(savePath);
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
        // Work runs on the background executor and the result is delivered on the main executor,
        // so the callback can update views.
        task.workScheduler = StorageUtils.backgroundExecutor();
        task.resultScheduler = StorageUtils.mainExecutor();
        task.execute(new GifLoadCallback(activity, 1));
    }

    /**
     * Reverses the loading state: restarts the animations, shows a toast, closes the dialog and
     * logs the error. A null message is logged as "null".
     */
    public static void onWallpaperError(GIFWallpaperViewerActivity activity, Throwable th) {
        activity.startAnimations();
        ToastUtils.showLong(R.string.toast_something_went_wrong);
        activity.progressDialog.dismissLoadingDialog();
        Log.e("VWALLS_W", "Error setting wallpaper: " + th.getMessage());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy. It closes the loading dialog, cancels a running
        // pending task and closes the info dialog, each guarded against null and against not being
        // active.
        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissLoadingDialog();
        }

        if (pendingTask != null && pendingTask.isRunning()) {
            pendingTask.cancel();
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        // Animations stop before super.onPause, and the ad SDK is told of the pause through the
        // activity held by the ad manager.
        stopAnimations();
        if (adHelper != null) {
            IronSource.onPause(adHelper.activity);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Mirrors onPause: animations restart and the ad SDK is told of the resume before
        // super.onResume.
        startAnimations();
        if (adHelper != null) {
            IronSource.onResume(adHelper.activity);
        }
        super.onResume();
    }


}
