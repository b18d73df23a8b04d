/*
 * Runs the main screen: it inflates and binds the layout by hand, asks for ad consent, shows a
 * grid of items for the chosen category, and shows a now-playing strip for a background radio
 * service. A category button click writes a URL into the ViewModel's categoryUrl, which a
 * MainSettingsObserver watches; loadCategory takes a URL and either serves it from responseCache
 * or fetches it through a shared Retrofit client, and showWallpapers renders a list with a freshly
 * built adapter. The radio side is reached only through EventBus: the activity posts request
 * events, and its two @Subscribe methods update the strip on the main thread. currentUrl is state
 * shared by loadCategory, showWallpapers and stopRingtonePlayback, and the last two compare it
 * with the ringtone category URL to choose their behaviour.
 */
package maa.vaporwave_wallpaper.ui.activities;

import app.input.WallpaperHolder;

import databinding.ActivityMainBinding;

import viewmodel.MainViewModel;

import adsutils.AdsChecker;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import app.common.ActivityUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import layout.bindings.ButtonGroupBinding;
import layout.bindings.MenuButtonsBinding;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.viewer.MainConsentCallback;
import app.viewer.MainClickListener;
import app.viewer.MainSettingsObserver;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;
import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;

import app.ads2.PlayerHolder;

import app.adapters.MediaAdapter;

import radioplayer.RadioStations;

import radioevents.RadioMetadataEvent;
import radioevents.RadioMetadataRequestEvent;
import radioevents.RadioPlaybackEvent;
import radioevents.RadioStatusRequestEvent;

import backend.TaggedHolder;

import consent.ConsentFailureListener;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import states.RadioStates;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import api.ApiClient;

import endpoints.WallpaperService;

import callbacks.CategoryItemClickListener;

@UnstableApi
public class MainActivity extends AppCompatActivity {

    /**
     * Rebuilt by every showWallpapers call, so it is null until the first list is shown;
     * stopRingtonePlayback checks for that null.
     */
    public MediaAdapter wallpaperAdapter;
    public ActivityMainBinding mainBinding;
    /**
     * Only its class is used, to build service intents and to ask ServiceUtils whether the service
     * is running; the instance itself is never started.
     */
    public RadioStatusService radioService;
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * Set by loadCategory before any cache lookup or request, and read by showWallpapers and
     * stopRingtonePlayback to detect the ringtone and gif categories by exact string match.
     */
    public String currentUrl;
    public MenuButtonsBinding categoryButtons;
    public ButtonGroupBinding bottomButtons;
    /**
     * Now-playing strip: primary is the song text, secondary the favorite button and tertiary the
     * play/pause button, as built in onCreate.
     */
    public WallpaperHolder nowPlayingBinding;
    public Context appContext;

    /**
     * Starts true, is changed by onRadioStatusEvent, and is saved in onSaveInstanceState and
     * restored in onCreate with true as the default.
     */
    public boolean isPlaying = true; // Track playback state
    public static final int initialPosition = 0;
    private static final String KEY_PLAYING_STATE = "isPlaying";

    public ConsentInformation consentInformation;
    public ConsentForm consentForm;

    /**
     * Keyed by category URL. loadCategory only reads it, and a hit skips the network request
     * entirely.
     */
    public final HashMap<String, List<?>> responseCache =
            new HashMap<>();
    public MainViewModel viewModel;

    /**
     * Holds the latest category request so that a newer category switch, or onDestroy, can cancel
     * it.
     */
    public Call wallpaperCall;

    /**
     * Loading overlay: primary is a gif spinner, secondary a status text and tertiary a button,
     * all toggled by loadCategory and showWallpapersList.
     */
    public WallpaperHolder loadingBinding;

    /**
     * Read once in onCreate from the "isShuffleWallpaperEnabled" preference; changing the
     * preference has no effect on this screen until it is created again.
     */
    public boolean shuffleEnabled = false;

    @Override
    public final void attachBaseContext(Context context) {
        // Wrapping the base context makes views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Needs categoryButtons to be bound first, so it can only run after that part of onCreate. It
     * returns 14 button-to-URL pairs. The ringtone and gif URLs here must stay identical to the
     * literals in showWallpapers and stopRingtonePlayback, or the single-column layout and the
     * ringtone stop no longer trigger.
     */
    public final HashMap<HorizontalImageTextButton, String> buildCategoryUrls() {
        HashMap<HorizontalImageTextButton, String> urlMap = new HashMap<>();
        urlMap.put(categoryButtons.recentCategory,
                "https://dl.dropboxusercontent.com/s/n6owk11bg54fnt7/MyRecent.json");
        urlMap.put(categoryButtons.vaporwaveCategory,
                "https://dl.dropboxusercontent.com/s/l9cj1h5t9cwwym2/MyVaporwave.json");
        urlMap.put(categoryButtons.aestheticCategory,
                "https://dl.dropboxusercontent.com/s/drex43hgetd4u3v/MyAesthetic.json");
        urlMap.put(categoryButtons.animeCategory,
                "https://dl.dropboxusercontent.com/s/g0rv4ep02fcnkg2/MyAnime.json");
        urlMap.put(categoryButtons.quotesCategory,
                "https://dl.dropboxusercontent.com/s/40na135bf4shtkr/MyQuotes.json");
        urlMap.put(categoryButtons.retrowaveCategory,
                "https://dl.dropboxusercontent.com/s/hwzqkr7z9h1josb/MyRetrowave.json");
        urlMap.put(categoryButtons.pixelartCategory,
                "https://dl.dropboxusercontent.com/s/3u535skqew2p0oq/MyPixelwave.json");
        urlMap.put(categoryButtons.usersCategory,
                "https://dl.dropboxusercontent.com/s/xkia0t9l26wmwx9/MyUsers.json");
        urlMap.put(categoryButtons.lwpCategory,
                "https://dl.dropboxusercontent.com/s/2o22e3xzwlpe9l0/live_walls.json");
        urlMap.put(categoryButtons.gifsCategory,
                "https://dl.dropboxusercontent.com/s/ga4y1kdn5czk31y/MyGifs.json");
        urlMap.put(categoryButtons.gamewaveCategory,
                "https://dl.dropboxusercontent.com/s/12azhdrc6nx5fqh/MyGamewave.json");
        urlMap.put(categoryButtons.girlsCategory,
                "https://dl.dropboxusercontent.com/s/4for9xohtv9yhu1/MyAsianGirls.json");
        urlMap.put(categoryButtons.windowsCategory,
                "https://dl.dropboxusercontent.com/s/fjdqj89u4ovhg3p/MyWindows.json");
        urlMap.put(categoryButtons.ringtonesCategory,
                "https://dl.dropboxusercontent.com/s/baof6yfgsl8pdhy/MyRingtone.json");
        return urlMap;
    }

    public final void startRadioService() {
        // The intent targets the service class, so a new service instance is created by the system
        // and not the field's object.
        Intent serviceIntent = new Intent(this, radioService.getClass());
        // The running check keeps a second start from reaching an already running service, for
        // example when this method is called again after a permission result.
        if (!ServiceUtils.isServiceRunning(radioService.getClass())) {
            // From API 26 the start goes through startForegroundService instead of startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
        // Request current state
        EventBus.getDefault().post(new RadioStatusRequestEvent());
        EventBus.getDefault().post(new RadioMetadataRequestEvent());
    }

    /**
     * Undoes the loading state set by loadCategory. It also resets the status text to the loading
     * string, so the overlay is ready for the next load.
     */
    public final void showWallpapersList() {
        mainBinding.wallpapersList.setVisibility(View.VISIBLE);
        ((HorizontalImageTextButton) loadingBinding.tertiary).setVisibility(View.GONE);
        ((TextView) loadingBinding.secondary).setVisibility(View.GONE);
        ((TextView) loadingBinding.secondary).setText(StringUtils.getString(R.string.loading_3dots));
        ((GifImageView) loadingBinding.primary).setVisibility(View.GONE);
        ((GifImageView) loadingBinding.primary).setFreezesAnimation(false);
    }

    /**
     * The order matters. currentUrl is set first so later renders see the new category. Any
     * pending request is then cancelled, even on a cache hit, so an earlier category's request is
     * stopped once the user has switched away.
     */
    public final void loadCategory(String url) {
        currentUrl = url;

        if (wallpaperCall != null && !wallpaperCall.isCanceled()) {
            wallpaperCall.cancel();
        }

        // Check cache first
        if (responseCache.containsKey(url)) {
            // The cached list object itself is passed on, so the in-place shuffle in
            // showWallpapers also reorders the cache entry.
            showWallpapers(responseCache.get(url)); // instantly show cached data
            return; // skip network call
        }

        // Show loading state
        mainBinding.wallpapersList.setVisibility(View.INVISIBLE);
        ((HorizontalImageTextButton) loadingBinding.tertiary).setVisibility(View.GONE);
        ((TextView) loadingBinding.secondary).setVisibility(View.VISIBLE);
        ((TextView) loadingBinding.secondary).setText(StringUtils.getString(R.string.loading_3dots));

        ((GifImageView) loadingBinding.primary).setVisibility(View.VISIBLE);
        ((GifImageView) loadingBinding.primary).setFreezesAnimation(false);

        // Make API call
        if (ApiClient.retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            ApiClient.retrofit = new Retrofit.Builder()
                    .baseUrl("https://dl.dropboxusercontent.com/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        WallpaperService api = ApiClient.retrofit.create(WallpaperService.class);
        // The full category URL is handed to fetchCategory, and the request runs against it.
        wallpaperCall = api.fetchCategory(url);

        // Enqueue for async
        wallpaperCall.enqueue(new TaggedHolder(this, 2, url, false));
    }

    // Renders cached or freshly loaded data
    public final void showWallpapers(List response) {
        // The list and its loading views are switched before the fade-in, so the animation plays
        // on a visible list.
        showWallpapersList(); // Show the list now
        YoYo.with(Techniques.FadeIn).playOn(mainBinding.wallpapersList);

        boolean isRingtones = currentUrl != null && currentUrl.equals(
                "https://dl.dropboxusercontent.com/s/baof6yfgsl8pdhy/MyRingtone.json");
        boolean isGifs = currentUrl != null && currentUrl.equals(
                "https://dl.dropboxusercontent.com/s/ga4y1kdn5czk31y/MyGifs.json");

        // Ringtones and gifs get one column and every other category three; for example the anime
        // URL gives span 3 and the gifs URL gives span 1.
        int span = (isRingtones || isGifs) ? 1 : 3;

        // A new layout manager is set on each render because the span can change between
        // categories.
        mainBinding.wallpapersList.setLayoutManager(
                new GridLayoutManager(appContext, span)
        );

        // A new adapter is built on every render, so adapter state such as currentUrl
        // starts empty after each category switch.
        wallpaperAdapter = new MediaAdapter(appContext, new CategoryItemClickListener(this, span), isGifs, isRingtones);
        mainBinding.wallpapersList.setAdapter(wallpaperAdapter);

        // Collections.shuffle reorders the given list in place and needs it to be modifiable.
        if (shuffleEnabled) {
            Collections.shuffle(response);
        }

        wallpaperAdapter.submitList(response);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread whatever thread posted it, which the
     * view changes below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadioStatusEvent(RadioPlaybackEvent radioPlaybackEvent) {
        // Only the values 0 to 4 are handled; any other value leaves the UI and isPlaying
        // unchanged.
        switch (RadioStates.stateOf(radioPlaybackEvent.state)) {
            case 0:
                // Case 0 shows the top progress bar and hides both radio buttons, and leaves
                // isPlaying alone.
                mainBinding.topIndeterminateProgressBar.setVisibility(View.VISIBLE);
                ((ImageView) nowPlayingBinding.tertiary).setVisibility(View.GONE);
                ((ImageView) nowPlayingBinding.secondary).setVisibility(View.GONE);
                break;
            case 1:
                isPlaying = true;
                ((ImageView) nowPlayingBinding.tertiary).setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_pause_black));
                // Radio playback and ringtone preview share the screen, so case 1, and case 3
                // below, stop any ringtone preview that is still going.
                stopRingtonePlayback();
                break;
            case 2:
                isPlaying = false;
                ((ImageView) nowPlayingBinding.tertiary).setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_play_arrow_black));
                break;
            case 3:
                // Case 3 reverses case 0: it hides the progress bar, shows both buttons and sets
                // the pause icon.
                mainBinding.topIndeterminateProgressBar.setVisibility(View.INVISIBLE);
                ((ImageView) nowPlayingBinding.tertiary).setVisibility(View.VISIBLE);
                ((ImageView) nowPlayingBinding.secondary).setVisibility(View.VISIBLE);
                ((ImageView) nowPlayingBinding.tertiary).setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_pause_black));
                isPlaying = true;
                stopRingtonePlayback();
                break;
            case 4:
                // Case 4 only clears isPlaying, with no icon change.
                isPlaying = false;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onRadioMetadataEvent(RadioMetadataEvent radioMetadataEvent) {
        final String stationId = radioMetadataEvent.stationId;
        final String artist = radioMetadataEvent.artist;

        // The title shown is looked up from the station id, not taken from the event.
        final String stationName = RadioStations.stationName(stationId);
        final String song = radioMetadataEvent.title;

        // Station name alone is shown only when both fields are null; with just one, only that one
        // follows the name.
        if (song == null && artist == null) {
            ((TextView) nowPlayingBinding.primary).setText(stationName);
        } else if (song == null || artist == null) {
            ((TextView) nowPlayingBinding.primary).setText(stationName + " : " + (song != null ? song : artist));
        } else {
            ((TextView) nowPlayingBinding.primary).setText(stationName + " : " + song + " \u2022 " + artist);
        }
    }

    // Finds a required child view or fails with the missing view's resource name
    private static View requireView(int id, View parent) {
        // findViewById also matches the parent itself, which the container check needs.
        View child = parent.findViewById(id);
        // Failing at once with the resource name points straight at the layout that lacks the
        // view, instead of a later cast or null error.
        if (child == null) {
            String resourceName = parent.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return child;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // ActivityUtils.beforeCreate runs before super.onCreate, and afterSetContent only once the
        // content view is set.
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and then used as the content view, so its root
        // must be the RelativeLayout cast on the next lines.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        requireView(R.id.container, root);
        RelativeLayout rootLayout = (RelativeLayout) root;
        RelativeLayout loadingLayoutWrapper = (RelativeLayout) requireView(R.id.loadingLayoutWrapper, root);
        // Views such as logo and toolBar are only checked for presence, not kept.
        requireView(R.id.logo, root);
        LinearLayout otherCategoriesLayoutWrapper = (LinearLayout) requireView(R.id.otherCategoriesLayoutWrapper, root);
        RelativeLayout radioLayoutWrapper = (RelativeLayout) requireView(R.id.radioLayoutWrapper, root);
        TextView title = (TextView) requireView(R.id.title, root);
        requireView(R.id.toolBar, root);
        GifImageView topIndeterminateProgressBar = (GifImageView) requireView(R.id.topIndeterminateProgressBar, root);
        LinearLayout wallpapersCategoriesLayoutWrapper = (LinearLayout) requireView(R.id.wallpapersCategoriesLayoutWrapper, root);
        RecyclerView wallpapersList = (RecyclerView) requireView(R.id.wallpapersList, root);
        mainBinding = new ActivityMainBinding(rootLayout, loadingLayoutWrapper, otherCategoriesLayoutWrapper,
                radioLayoutWrapper, title, topIndeterminateProgressBar, wallpapersCategoriesLayoutWrapper, wallpapersList);
        setContentView(rootLayout);
        ActivityUtils.afterSetContent(this);
        // The application context is kept for later adapter and layout manager creation, which
        // then do not hold this activity.
        appContext = getApplicationContext();
        IronSource.init(this, StringUtils.getString(R.string.IRONSOURCE_ID), IronSource.AD_UNIT.INTERSTITIAL);

        // Set tag for underage of consent. false means users are not underage.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Ask for consent async
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The consent request is asynchronous; the success callback gets this activity and
        // failures go to ConsentFailureListener, while onCreate carries on at once.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new MainConsentCallback(this),
                new ConsentFailureListener(6)
        );

        shuffleEnabled = SPUtils.getInstance().getBoolean("isShuffleWallpaperEnabled", false);

        mainBinding.title.setTypeface(AdsChecker.getTypeface(appContext));
        // Bind category buttons
        View categoriesWrapper = mainBinding.wallpapersCategoriesLayoutWrapper;
        // Both the category and the bottom-button wrappers must contain an HSStickersItems child;
        // the lookup searches within each wrapper.
        requireView(R.id.HSStickersItems, categoriesWrapper);
        categoryButtons = new MenuButtonsBinding(
                (HorizontalImageTextButton) requireView(R.id.aestheticCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.animeCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.gamewaveCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.gifsCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.girlsCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.lwpCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.pixelartCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.quotesCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.recentCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.retrowaveCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.ringtonesCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.usersCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.vaporwaveCategory, categoriesWrapper),
                (HorizontalImageTextButton) requireView(R.id.windowsCategory, categoriesWrapper)
        );

        // Bind the radio now-playing views
        View radioWrapper = mainBinding.radioLayoutWrapper;
        requireView(R.id.albumCover, radioWrapper);
        requireView(R.id.corner, radioWrapper);
        TextView currentRadioSongInfo = (TextView) requireView(R.id.currentRadioSongInfo, radioWrapper);
        ImageView favoriteButton = (ImageView) requireView(R.id.favoriteButton, radioWrapper);
        ImageView playPauseButton = (ImageView) requireView(R.id.playPauseButton, radioWrapper);
        nowPlayingBinding = new WallpaperHolder(
                currentRadioSongInfo,
                26,
                favoriteButton,
                playPauseButton
        );

        // The loading views are bound from their own wrapper, which loadCategory and
        // showWallpapersList then toggle.
        loadingBinding = WallpaperHolder.bindLoadingView(mainBinding.loadingLayoutWrapper);

        // Bind bottom buttons
        View otherWrapper = mainBinding.otherCategoriesLayoutWrapper;
        requireView(R.id.HSStickersItems, otherWrapper);
        bottomButtons = new ButtonGroupBinding(
                (HorizontalImageTextButton) requireView(R.id.favoriteButton, otherWrapper),
                (HorizontalImageTextButton) requireView(R.id.searchButton, otherWrapper),
                (HorizontalImageTextButton) requireView(R.id.settingsButton, otherWrapper),
                (HorizontalImageTextButton) requireView(R.id.toolboxButton, otherWrapper)
        );

        // Three columns until the first showWallpapers call replaces the layout manager.
        mainBinding.wallpapersList.setLayoutManager(new GridLayoutManager(appContext, 3));
        ((TextView) nowPlayingBinding.primary).setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ((TextView) nowPlayingBinding.primary).setSelected(true);
        ((TextView) nowPlayingBinding.primary).setSingleLine(true);
        ((TextView) nowPlayingBinding.primary).setMarqueeRepeatLimit(-1); // infinite scrolling

        // Init ViewModel
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        // Register EventBus
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }

        // Observe ViewModel
        viewModel.categoryUrl.observe(this, new MainSettingsObserver(this));

        // Setup category buttons
        HashMap<HorizontalImageTextButton, String> categoryUrls = buildCategoryUrls();
        for (Map.Entry<HorizontalImageTextButton, String> entry : categoryUrls.entrySet()) {
            HorizontalImageTextButton button = entry.getKey();
            String url = entry.getValue();

            // Clicks do not load anything directly; they only set the LiveData value, and loading
            // is left to whatever observes categoryUrl.
            button.setOnClickListener(v -> viewModel.categoryUrl.setValue(url));
        }

        // Loading view and bottom buttons
        ((HorizontalImageTextButton) loadingBinding.tertiary).setOnClickListener(new MainClickListener(this, 2));

        // The numbers passed to MainClickListener pick the action for each button; the same class
        // serves the loading, bottom and radio buttons.
        bottomButtons.secondButton.setOnClickListener(new MainClickListener(this, 3));
        bottomButtons.firstButton.setOnClickListener(new MainClickListener(this, 4));
        bottomButtons.fourthButton.setOnClickListener(new MainClickListener(this, 5));
        bottomButtons.thirdButton.setOnClickListener(new MainClickListener(this, 6));

        // Register permission launcher (for notifications)
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new MainConsentCallback(this)
        );

        // Radio init
        radioService = new RadioStatusService();
        // From API 33 notifications need the runtime POST_NOTIFICATIONS permission. When it is
        // missing the service is not started here; the result goes to the callback given to the
        // launcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                startRadioService();
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            startRadioService();
        }

        // Radio buttons
        ((ImageView) nowPlayingBinding.tertiary).setOnClickListener(new MainClickListener(this, 0));
        ((ImageView) nowPlayingBinding.secondary).setOnClickListener(new MainClickListener(this, 1));

        // Only a fresh start selects the first category. After recreation categoryUrl is not set
        // here, and the ViewModel survives configuration changes.
        if (savedInstanceState == null) {
            viewModel.categoryUrl.setValue("https://dl.dropboxusercontent.com/s/n6owk11bg54fnt7/MyRecent.json");
        } else {
            // Restore playback state manually
            isPlaying = savedInstanceState.getBoolean(KEY_PLAYING_STATE, true);

            // When playback was saved as stopped, the buttons keep the visibility the layout gives
            // them until a status event arrives.
            if (isPlaying) {
                ((ImageView) nowPlayingBinding.tertiary).setVisibility(View.VISIBLE);
                ((ImageView) nowPlayingBinding.secondary).setVisibility(View.VISIBLE);
            }
            return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Request current state on resume
        EventBus.getDefault().post(new RadioStatusRequestEvent());
        // The service may have changed state while the activity was in the background, so the
        // strip asks again each time it comes back.
        EventBus.getDefault().post(new RadioMetadataRequestEvent());
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save only true radio playback state
        outState.putBoolean(KEY_PLAYING_STATE, isPlaying);
    }

    @Override
    public final void onPause() {
        // Leaving the screen stops any ringtone preview.
        stopRingtonePlayback();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Stop and clean up ringtone playback
        stopRingtonePlayback();

        // Stop the radio service if it's running
        if (radioService != null && !isChangingConfigurations()) {
            // onDestroy also runs on configuration changes such as rotation. The service is then
            // left running: its shutdown ends the process.
            Intent serviceIntent = new Intent(this, radioService.getClass());
            if (ServiceUtils.isServiceRunning(radioService.getClass())) {
                // All notifications are cancelled before stopping the service.
                NotificationUtils.cancelAll();       // Cancels all active notifications
                stopService(serviceIntent);  // Stops the service
            }
        }

        super.onDestroy();

        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        // Unregistering stops RadioPlaybackEvent and RadioMetadataEvent deliveries to this
        // destroyed activity and its views.
        if (registered) {
            EventBus.getDefault().unregister(this);
        }

        // Cancelling the pending request stops it after this activity is gone.
        if (wallpaperCall != null && !wallpaperCall.isCanceled()) {
            wallpaperCall.cancel();
        }
    }

    /**
     * Stops ringtone playback if running.
     * - Stops the shared player
     * - Resets adapter loading state
     */
    public final void stopRingtonePlayback() {
        // It acts only while the ringtone category is shown and the adapter has a current item; in
        // any other category it does nothing.
        if (wallpaperAdapter != null && currentUrl != null &&
                currentUrl.equals("https://dl.dropboxusercontent.com/s/baof6yfgsl8pdhy/MyRingtone.json")) {
            if (wallpaperAdapter.currentUrl != null) {
                // Stop the player, also while it is still buffering and not yet playing
                if (PlayerHolder.player != null) {
                    // PlayerHolder.player is static and shared, so this stops playback no matter
                    // which row started it.
                    PlayerHolder.player.stop();
                }

                // Reset adapter state
                wallpaperAdapter.currentUrl = null;
                wallpaperAdapter.isLoading = false;
                // notifyDataSetChanged rebinds every row, so each row redraws from the reset
                // adapter state.
                wallpaperAdapter.notifyDataSetChanged();
            }
        }
    }
}
