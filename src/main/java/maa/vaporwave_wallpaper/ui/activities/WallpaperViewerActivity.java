/*
 * A full-screen viewer for one wallpaper whose URL and author arrive as intent extras. From here
 * the user can favorite, download or apply the wallpaper, and an options sheet lets them choose
 * the target screen and the mode. onCreate binds the layout, reads the extras, registers a load
 * listener under the URL and starts a Glide load into the wallpaper view. Click listeners built
 * with numeric codes send taps back to this activity. The static helpers take the activity as an
 * argument and use its public fields, so onCreate must have assigned progressDialog and
 * optionsSheet before any of them runs. The lifecycle methods forward pause and resume to
 * IronSource, count visits for a rating prompt and dismiss any dialog still showing when the
 * activity is destroyed.
 */
package maa.vaporwave_wallpaper.ui.activities;

import app.input.WallpaperHolder;

import app.storage.StorageUtils;

import viewerbinding.ViewerBinding;

import imaging.ImageOptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import app.adapters.LoadCallback;
import app.ads2.InterstitialAdManager;
import callbacks.WallpaperOptionCallback;
import app.viewer.ActivityHolder;
import app.viewer.ShareImageCallback;
import app.viewer.ViewerActionRunnable;
import app.viewer.ViewerClickListener;
import app.viewer.ViewerImageCallback;
import app.viewer.ViewerResultCallback;
import app.wallpaper.ui.BitmapTarget;
import app.wallpaper.ui.PlaceholderOptionClickListener;
import app.wallpaper.ui.RateDialog;
import app.wallpaper.ui.WallpaperInfoDialog;
import app.wallpaper.ui.WallpaperViewerDialog;

import bindings.LayoutBinding;

import registry.LoadListenerRegistry;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ironsource.mediationsdk.IronSource;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

import adsutils.AdsChecker;

import app.common.ActivityUtils;

import labels.SearchTypeLabels;

import pl.droidsonroids.gif.GifImageView;

import app.tasks.TaskBuilder;

public class WallpaperViewerActivity extends AppCompatActivity {
    public static final int START = 0;
    public Context appContext;
    public WallpaperHolder actionButtons;
    public ViewerBinding binding;
    public String wallpaperAuthor;
    public String wallpaperUrl;
    /**
     * This has the same type as actionButtons but is a separate instance created in onCreate. The
     * static helpers use it to show, restyle and dismiss the loading dialog.
     */
    public WallpaperHolder progressDialog;
    public WallpaperViewerDialog optionsSheet;
    /**
     * showWallpaperOptions reads this as the source of the preview image it loads into the options
     * sheet.
     */
    public Bitmap wallpaperBitmap;
    public RateDialog rateDialog;
    public InterstitialAdManager ironSourceHelper;
    public WallpaperInfoDialog infoDialog;
    /**
     * Read from the "isSearch" extra, defaulting to false. It chooses the "source" or the "by"
     * label in front of the author name.
     */
    public boolean isSearch = false;
    /**
     * Note that the extra key is "imageSourceURL", with a different capitalisation from the field
     * name.
     */
    public String imageSourceUrl;

    /**
     * Handles a failed apply. It shows a long toast, then dismisses the loading dialog so the
     * screen is not left behind it, then logs the message under the tag VWALLS_W. If the exception
     * message is null, the log line ends in "null".
     */
    public static void showSetWallpaperError(WallpaperViewerActivity activity, Exception e) {
        ToastUtils.showLong(R.string.toast_something_went_wrong);
        activity.progressDialog.dismissLoadingDialog();
        LogUtils.e("VWALLS_W", "Error setting wallpaper: " + e.getMessage());
    }

    /**
     * parallax is passed through to the result callback, which applies the image whole (parallax)
     * or cropped to the screen, on the screen chosen in the options sheet.
     */
    public static void applyWallpaper(WallpaperViewerActivity activity, String url, boolean parallax) {
        // The options sheet is closed first so the loading dialog is not stacked on top of it.
        activity.optionsSheet.dismiss();
        activity.progressDialog.showLoadingDialog(R.string.setting_wallpaper, R.string.just_a_moment);
        activity.progressDialog.setDrawableResource(R.drawable.set_aswallpaper);
        // The mode argument is 2 here and 1 in startDownload. The same callback class serves both
        // paths and is told apart only by this value.
        ShareImageCallback callback = new ShareImageCallback(activity, url, 2);
        TaskBuilder task = new TaskBuilder(callback);
        // The work runs on the background executor and the result is delivered on the main
        // executor, so the result callback can touch views and dialogs.
        task.workScheduler = StorageUtils.backgroundExecutor();
        task.resultScheduler = StorageUtils.mainExecutor();
        // The parallax flag travels only through this result callback. The task itself never sees
        // it.
        task.execute(new ViewerImageCallback(activity, parallax));
    }

    /**
     * Unlike applyWallpaper, this leaves the options sheet as it is and only shows the loading
     * dialog with a download icon before it starts the same kind of task.
     */
    public static void startDownload(WallpaperViewerActivity activity, String url) {
        activity.progressDialog.showLoadingDialog(R.string.downloading_wallpaper, R.string.just_a_moment);
        activity.progressDialog.setDrawableResource(R.drawable.ic_download_folder);
        ShareImageCallback callback = new ShareImageCallback(activity, url, 1);
        TaskBuilder task = new TaskBuilder(callback);
        task.workScheduler = StorageUtils.backgroundExecutor();
        task.resultScheduler = StorageUtils.mainExecutor();
        task.execute(new ViewerResultCallback(activity, 0));
    }

    /**
     * This does nothing when the sheet is null or already showing. Otherwise each call builds a
     * new BottomSheetDialog and a new binding and replaces the ones held by the sheet.
     */
    public static void showWallpaperOptions(WallpaperViewerActivity activity, String url) {
        WallpaperViewerDialog sheet = activity.optionsSheet;
        if (sheet != null && !sheet.isShowing()) {
            Bitmap bitmap = activity.wallpaperBitmap;
            // Both mode buttons below call this callback's apply, passing false or true.
            WallpaperOptionCallback callback = new WallpaperOptionCallback(activity, 3, url, false);
            Context context = sheet.context;
            Activity host = sheet.activity;
            sheet.dialog = new BottomSheetDialog(host);
            sheet.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = host.getLayoutInflater().inflate(R.layout.set_wallpaper_options_dialog, null, false);

            // Bind the sheet's views, remembering the first one that is missing
            LayoutBinding optionsBinding = null;
            // Before each lookup, missingId is set to the id being looked up, and the nesting
            // stops at the first null. For example, if logo is absent, every check up to
            // lockScreenOption passes, missingId is left at R.id.logo, and the exception names
            // logo. content, contentLayout, logo, normalOptionLayout and toolBar are only checked
            // for presence and are not stored.
            int missingId = R.id.applyWithOption;
            HorizontalImageTextButton applyWithOption = ViewBindings.findChildViewById(view, R.id.applyWithOption);
            if (applyWithOption != null) {
                missingId = R.id.content;
                if (ViewBindings.findChildViewById(view, R.id.content) != null) {
                    missingId = R.id.contentLayout;
                    if (ViewBindings.findChildViewById(view, R.id.contentLayout) != null) {
                        missingId = R.id.currentWallpaper;
                        ImageView currentWallpaper = ViewBindings.findChildViewById(view, R.id.currentWallpaper);
                        if (currentWallpaper != null) {
                            missingId = R.id.homeScreenOption;
                            HorizontalImageTextButton homeScreenOption = ViewBindings.findChildViewById(view, R.id.homeScreenOption);
                            if (homeScreenOption != null) {
                                missingId = R.id.imagePlaceHolder;
                                ImageView imagePlaceHolder = ViewBindings.findChildViewById(view, R.id.imagePlaceHolder);
                                if (imagePlaceHolder != null) {
                                    missingId = R.id.lockScreenOption;
                                    HorizontalImageTextButton lockScreenOption = ViewBindings.findChildViewById(view, R.id.lockScreenOption);
                                    if (lockScreenOption != null) {
                                        missingId = R.id.logo;
                                        if (ViewBindings.findChildViewById(view, R.id.logo) != null) {
                                            missingId = R.id.normalOptionButton;
                                            HorizontalImageTextButton normalOptionButton = ViewBindings.findChildViewById(view, R.id.normalOptionButton);
                                            if (normalOptionButton != null) {
                                                missingId = R.id.normalOptionLayout;
                                                if (ViewBindings.findChildViewById(view, R.id.normalOptionLayout) != null) {
                                                    missingId = R.id.parallaxOptionButton;
                                                    HorizontalImageTextButton parallaxOptionButton = ViewBindings.findChildViewById(view, R.id.parallaxOptionButton);
                                                    if (parallaxOptionButton != null) {
                                                        missingId = R.id.title;
                                                        TextView title = ViewBindings.findChildViewById(view, R.id.title);
                                                        if (title != null) {
                                                            missingId = R.id.toolBar;
                                                            if (ViewBindings.findChildViewById(view, R.id.toolBar) != null) {
                                                                // The root is cast to LinearLayout, so the layout's
                                                                // top-level view has to be one.
                                                                optionsBinding = new LayoutBinding((LinearLayout) view, applyWithOption,
                                                                        currentWallpaper, homeScreenOption, imagePlaceHolder, lockScreenOption,
                                                                        normalOptionButton, parallaxOptionButton, title);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A missing view fails fast here, with the resource name of the first id not found,
            // instead of causing a null dereference later.
            if (optionsBinding == null) {
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            sheet.binding = optionsBinding;
            // setContentView must come before the BottomSheetBehavior lookup below, because that
            // lookup needs the root to already have a parent.
            sheet.dialog.setContentView(sheet.binding.root);
            sheet.dialog.setCancelable(true);
            ((TextView) sheet.binding.eighth).setTypeface(AdsChecker.getTypeface(context));
            sheet.placeholderEnabled = DeviceUtils.isTablet();

            // The preview is loaded from the bitmap already held, not from the URL. dontAnimate
            // keeps it from fading in.
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(bitmap);
            ImageOptions options = new ImageOptions();
            options.applyDefaults();
            RequestBuilder<Bitmap> preview = request.apply(options).dontAnimate();
            preview.into(new BitmapTarget(sheet, 1));

            // Lock screen wallpapers need API 24
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // GONE, not INVISIBLE, so the row gives up its space instead of leaving a gap.
                sheet.binding.fifth.setVisibility(View.GONE);
            }
            HorizontalImageTextButton applyButton = (HorizontalImageTextButton) sheet.binding.first;
            // The three screen buttons share one listener class and differ only by the codes 3, 1
            // and 2 and the button passed in.
            applyButton.setOnClickListener(new PlaceholderOptionClickListener(sheet, 3, applyButton));
            HorizontalImageTextButton homeButton = (HorizontalImageTextButton) sheet.binding.third;
            homeButton.setOnClickListener(new PlaceholderOptionClickListener(sheet, 1, homeButton));
            HorizontalImageTextButton lockButton = (HorizontalImageTextButton) sheet.binding.fifth;
            lockButton.setOnClickListener(new PlaceholderOptionClickListener(sheet, 2, lockButton));
            // This runs the first button's listener once, exactly as a tap would, before the user
            // can touch anything.
            sheet.binding.first.performClick();
            sheet.binding.sixth
                    .setOnClickListener(v -> callback.apply(false));
            sheet.binding.seventh
                    .setOnClickListener(v -> callback.apply(true));
            // With the peek height set to the full screen height, the sheet opens at full height
            // instead of partly collapsed.
            BottomSheetBehavior.from((View) sheet.binding.root.getParent())
                    .setPeekHeight(ScreenUtils.getScreenHeight());
            // Showing a dialog for a finishing activity fails because its window token is going
            // away, so the check is made again just before show.
            if (!host.isFinishing() && !sheet.isShowing()) {
                sheet.dialog.show();
            }
        }
    }

    /**
     * The base context is wrapped with ViewPump, so views inflated by this activity go through its
     * interceptors.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The order of the ActivityUtils hooks matters: beforeCreate runs before super.onCreate,
        // and afterSetContent runs after setContentView.
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_wallpaper_viewer, null, false);

        // Bind the layout's views, remembering the first one that is missing
        ViewerBinding viewerBinding = null;
        // This uses the same missing-id walk as the options sheet. The cast of the root to
        // RelativeLayout happens once container is found, before loadingBar is checked.
        int missingId = R.id.actionsLayoutWrapper;
        RelativeLayout actionsLayoutWrapper = ViewBindings.findChildViewById(view, R.id.actionsLayoutWrapper);
        if (actionsLayoutWrapper != null) {
            missingId = R.id.addRemoveFavorite;
            ImageView addRemoveFavorite = ViewBindings.findChildViewById(view, R.id.addRemoveFavorite);
            if (addRemoveFavorite != null) {
                missingId = R.id.container;
                if (ViewBindings.findChildViewById(view, R.id.container) != null) {
                    RelativeLayout root = (RelativeLayout) view;
                    missingId = R.id.loadingBar;
                    GifImageView loadingBar = ViewBindings.findChildViewById(view, R.id.loadingBar);
                    if (loadingBar != null) {
                        missingId = R.id.loadingLabel;
                        TextView loadingLabel = ViewBindings.findChildViewById(view, R.id.loadingLabel);
                        if (loadingLabel != null) {
                            missingId = R.id.logo;
                            if (ViewBindings.findChildViewById(view, R.id.logo) != null) {
                                missingId = R.id.title;
                                TextView title = ViewBindings.findChildViewById(view, R.id.title);
                                if (title != null) {
                                    missingId = R.id.toolBar;
                                    if (ViewBindings.findChildViewById(view, R.id.toolBar) != null) {
                                        missingId = R.id.wallpaper;
                                        ImageView wallpaper = ViewBindings.findChildViewById(view, R.id.wallpaper);
                                        if (wallpaper != null) {
                                            missingId = R.id.wallpaperInfo;
                                            ImageView wallpaperInfo = ViewBindings.findChildViewById(view, R.id.wallpaperInfo);
                                            if (wallpaperInfo != null) {
                                                viewerBinding = new ViewerBinding(root, actionsLayoutWrapper, addRemoveFavorite,
                                                        loadingBar, loadingLabel, title, wallpaper, wallpaperInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (viewerBinding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The binding is assigned only after every view has been found, so binding is never partly
        // filled.
        this.binding = viewerBinding;
        setContentView(binding.root);
        ActivityUtils.afterSetContent(this);

        appContext = getApplicationContext();
        ironSourceHelper = new InterstitialAdManager(this);
        // actionButtons is bound from the same root as binding and supplies the primary, secondary
        // and tertiary buttons wired at the end of onCreate.
        actionButtons = WallpaperHolder.bindActionButtons(binding.root);
        infoDialog = new WallpaperInfoDialog(this);
        rateDialog = new RateDialog(appContext, this);
        binding.title.setTypeface(AdsChecker.getTypeface(appContext));

        Intent intent = getIntent();
        // Any of these extras may be absent. The string ones are then null, and isSearch stays
        // false.
        wallpaperUrl = intent.getStringExtra("wallpaperUrl");
        wallpaperAuthor = intent.getStringExtra("wallpaperAuthor");
        isSearch = intent.getBooleanExtra("isSearch", false);
        imageSourceUrl = intent.getStringExtra("imageSourceURL");
        // When the author extra is absent, the title keeps whatever text the layout gives it.
        if (wallpaperAuthor != null) {
            String label = StringUtils.getString(isSearch ? R.string.source : R.string.by)
                    + " ";
            // An author made only of whitespace is shown as unknown
            boolean blank = true;
            int length = wallpaperAuthor.length();
            // The loop steps by code points, so a supplementary character is tested as one unit.
            // An empty author never enters the loop and stays blank, so it also shows as unknown.
            for (int index = 0; index < length; ) {
                int codePoint = wallpaperAuthor.codePointAt(index);
                if (!Character.isWhitespace(codePoint)) {
                    blank = false;
                    break;
                }
                index += Character.charCount(codePoint);
            }
            String authorText = blank
                    ? StringUtils.getString(R.string.unknown)
                    : SearchTypeLabels.createBuilder(label).append(wallpaperAuthor).toString();
            // trim removes only the outer whitespace. For an author of " abc ", the text is the
            // label, its space and " abc ", and after trimming the two spaces between label and
            // name remain.
            binding.title.setText(authorText.trim());
        }

        // INVISIBLE keeps the button's place in the layout while hiding it.
        binding.addRemoveFavorite.setVisibility(View.INVISIBLE);
        binding.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        binding.title.setSelected(true);
        binding.title.setSingleLine(true);
        // A repeat limit of -1 makes the marquee repeat indefinitely. The marquee moves only while
        // the view is selected, which is why setSelected(true) is called above.
        binding.title.setMarqueeRepeatLimit(-1);

        // Both helpers are created only after the binding exists. The static methods and onDestroy
        // rely on these fields.
        progressDialog = new WallpaperHolder(this);
        optionsSheet = new WallpaperViewerDialog(this);

        // The favorite state is read once here, with the code 1 and the current URL, and chooses
        // which of the two icons is shown first.
        boolean isFavorite = FavoritesStore.isFavorite(appContext, 1, wallpaperUrl);
        binding.addRemoveFavorite.setImageDrawable(
                ResourceUtils.getDrawable(isFavorite ? R.drawable.ic_remove_favorite : R.drawable.ic_add_favorite));
        binding.addRemoveFavorite.setOnClickListener(new ViewerClickListener(this, 4));

        String url = wallpaperUrl;
        ActivityHolder listener = new ActivityHolder(this, 1);
        // The listener is registered under the wallpaper URL before the Glide request below is
        // started.
        LoadListenerRegistry.listeners.put(url, listener);

        // The image is center-cropped into the wallpaper view, and LoadCallback, built with code 2
        // and the same URL, is attached as the request listener.
        RequestBuilder<Bitmap> request = Glide.with(appContext).asBitmap().load(url);
        ImageOptions options = new ImageOptions();
        options.applyDefaults();
        request.apply(options).centerCrop()
                .listener((RequestListener) new LoadCallback(this, url, 2))
                .into(binding.wallpaper);

        ((HorizontalImageTextButton) actionButtons.secondary)
                .setOnClickListener(new ViewerClickListener(this, 0));
        ((HorizontalImageTextButton) actionButtons.primary)
                .setOnClickListener(new ViewerClickListener(this, 1));
        ((HorizontalImageTextButton) actionButtons.tertiary)
                .setOnClickListener(new ViewerClickListener(this, 2));
        // Together with the three action buttons above, each tap target gets a ViewerClickListener
        // with its own code, 0 to 4, with 4 on the favorite button. One listener class therefore
        // dispatches every viewer action.
        binding.wallpaperInfo.setOnClickListener(new ViewerClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        // Every field is null-checked because onCreate can throw on a missing view before any of
        // these dialogs is assigned. Dismissing the dialogs that are still showing keeps their
        // windows from outliving the activity.
        super.onDestroy();
        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismissLoadingDialog();
        }
        if (optionsSheet != null && optionsSheet.isShowing()) {
            optionsSheet.dismiss();
        }
        if (rateDialog != null) {
            // The rate dialog is dismissed when it exists and is showing. Its activity is always
            // destroyed by now, so that state does not decide.
            boolean skip = rateDialog.dialog == null || !rateDialog.dialog.isShowing();
            if (!skip) {
                rateDialog.dismiss();
            }
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        // IronSource is told about the pause before super.onPause, using the activity held by the
        // ad manager.
        if (ironSourceHelper != null) {
            IronSource.onPause(ironSourceHelper.activity);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        if (ironSourceHelper != null) {
            // IronSource is told about the resume before super.onResume, mirroring the order in
            // onPause.
            IronSource.onResume(ironSourceHelper.activity);
        }
        super.onResume();
        // The rate dialog is rebuilt if it is missing, so the delayed prompt below has one to use.
        if (rateDialog == null) {
            rateDialog = new RateDialog(appContext, this);
        }
        // Visits are counted only while the "isRated" flag is false, so counting stops once it is
        // set.
        if (!SPUtils.getInstance().getBoolean("isRated", false)) {
            int count = SPUtils.getInstance().getInt("visit_count", 0);
            SPUtils.getInstance().put("visit_count", count + 1);
            // Ask for a rating on the third visit and every fifth visit after it
            if (count + 1 >= 3 && (count - 2) % 5 == 0) {
                // The count is read before it is incremented. A stored 2 becomes 3, and (2 - 2) %
                // 5 is 0, so the prompt is posted. A stored 7 becomes 8 and is posted too. A
                // stored 3 becomes 4, and 1 % 5 is 1, so nothing is posted. The runnable is posted
                // with a 500 ms delay on a Handler created here, during onResume.
                new Handler().postDelayed(
                        new ViewerActionRunnable(this, 0), 500L);
            }
        }
    }
}
