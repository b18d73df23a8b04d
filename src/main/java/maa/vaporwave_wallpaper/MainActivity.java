/*
 * Runs the app's main screen. A navigation drawer either swaps a content fragment into one frame
 * or starts another activity, its header shows a random remote wallpaper, and a button plays or
 * pauses the radio. onCreate wires the views and plays a startup sound whose completion starts the
 * radio; it may also schedule a rate prompt and show an agreement dialog. Radio status reaches the
 * button as EventBus string events while the activity is between onStart and onStop. Wallpaper
 * loads go from fetchRemoteData to parseWallpapers and RandomWallpaperCallback, which writes
 * imageUrl and artistName back here for BitmapTarget and the header click.
 */
package maa.vaporwave_wallpaper;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.util.ResourceUtils;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import maa.vaporwave_wallpaper.Activities.ArtistsActivity;
import maa.vaporwave_wallpaper.Activities.Live_wallpapers;
import maa.vaporwave_wallpaper.Activities.ProActivity;
import maa.vaporwave_wallpaper.Activities.QuotesMaker;
import maa.vaporwave_wallpaper.Activities.RetrowaveTextGenerator;
import maa.vaporwave_wallpaper.Activities.VirtualPC;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.ChooserActivity;
import maa.vaporwave_wallpaper.AutoChanger.WallpaperAutoChanger;
import maa.vaporwave_wallpaper.Favorite.GlobaleFavoritosama;
import maa.vaporwave_wallpaper.Fragments.VaporwaveText;
import maa.vaporwave_wallpaper.Fragments.AnimeFragment;
import maa.vaporwave_wallpaper.Fragments.ArtFragment;
import maa.vaporwave_wallpaper.Fragments.AboutFragment;
import maa.vaporwave_wallpaper.Fragments.GamewaveFragment;
import maa.vaporwave_wallpaper.Fragments.GifsFragment;
import maa.vaporwave_wallpaper.Fragments.GirlsFragment;
import maa.vaporwave_wallpaper.Fragments.PixelFragment;
import maa.vaporwave_wallpaper.Fragments.QuotesFragment;
import maa.vaporwave_wallpaper.Fragments.RadioFragment;
import maa.vaporwave_wallpaper.Fragments.RecentFragment;
import maa.vaporwave_wallpaper.Fragments.RetrowaveFragment;
import maa.vaporwave_wallpaper.Fragments.RingtoneFragment;
import maa.vaporwave_wallpaper.Fragments.UsersFragment;
import maa.vaporwave_wallpaper.Fragments.VaporwaveFragment;
import maa.vaporwave_wallpaper.Fragments.WindowsFragment;
import maa.vaporwave_wallpaper.RadioTools.PlaybackStatus;
import maa.vaporwave_wallpaper.RadioTools.RadioManager;
import maa.vaporwave_wallpaper.RadioTools.RadioService;
import maa.vaporwave_wallpaper.Services.KillNotificationService;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.ApiConfig;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.MApplication;
import maa.vaporwave_wallpaper.Utils.PermissionHelper;
import maa.vaporwave_wallpaper.Utils.PostsCallback;
import maa.vaporwave_wallpaper.Utils.RequestQueues;
import maa.vaporwave_wallpaper.Utils.SeapunkNames;
import maa.vaporwave_wallpaper.Utils.SettingsFragment;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {

    /**
     * The fallback getPlazaTmp returns when no value is stored, read once from ApiConfig when the
     * class loads.
     */
    private static final String defaultPlazaKey = ApiConfig.getDefaultPlazaKey();

    /**
     * Static, so one reference is shared by all instances. showFragment and the name dialog change
     * its visibility, and onDestroy clears it only while it still holds this activity's view.
     */
    public static TextView songInfo;
    TextView artistText;
    NavigationView navigationView;
    ImageButton playButton;
    KenBurnsView headerImage;
    ProgressBar playProgress;
    MediaPlayer mediaPlayer;
    RadioManager radioManager;
    Dialog exitDialog, rateDialog, gdprDialog, timerDialog;
    /**
     * Written by RandomWallpaperCallback on each successful fetch and read by the header click
     * when it fires, so a tap opens whatever was picked last, not what was on screen when the
     * listener was set.
     */
    String imageUrl;
    String artistName;
    /**
     * The sleep timer length: the minutes typed in the dialog, and the same span in milliseconds,
     * which is passed to postDelayed.
     */
    long timerMillis, timerMinutes;
    // Runs the sleep timer; onDestroy removes a timer that is still pending.
    final Handler timerHandler = new Handler();
    /**
     * Set to true once the startup sound has finished and the radio has been asked to start.
     */
    boolean completed = false;
    ImageView toolbarIcon;
    TextView toolbarTitle;
    /**
     * prefs and prefEditor first point at the MyPref file and are repointed to MyPrefforrate later
     * in onCreate; gdprPrefs and gdprEditor stay on MyPrefforgdpr.
     */
    SharedPreferences prefs, gdprPrefs;
    ProgressBar headerProgress;
    SharedPreferences.Editor prefEditor, gdprEditor;
    PermissionHelper permissionHelper;
    private LinearLayout adLayout, bannerContainer;
    private AdHelper adManager;
    private AdView adView;
    private DrawerLayout drawerLayout;

    /**
     * Returns the PLAZAKEYTMP value from preferencePlazaTmp, or defaultPlazaKey when none is
     * stored. Both the completion handler and the play button pass it to RadioManager.playOrPause.
     */
    public static String getPlazaTmp(Context context) {
        return context.getSharedPreferences("preferencePlazaTmp", android.content.Context.MODE_PRIVATE)
                .getString("PLAZAKEYTMP", defaultPlazaKey);
    }

    /**
     * True when the header is switched off. onCreate then hides the header view, and opening the
     * drawer loads no wallpaper. Defaults to false, so the header shows.
     */
    private boolean isHeaderHidden(Context context) {
        return context.getSharedPreferences("preferenceHeader", android.content.Context.MODE_PRIVATE)
                .getBoolean("HEADERKEY", false);
    }

    /**
     * True when the startup sound is switched off. It defaults to false, so the sound is heard
     * unless the setting was turned on.
     */
    private boolean isStartupSoundOff(Context context) {
        return context.getSharedPreferences("preferenceStartupSound", android.content.Context.MODE_PRIVATE)
                .getBoolean("STARTUPSOUNDTKEY", false);
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs = getApplicationContext().getSharedPreferences("MyPref", android.content.Context.MODE_PRIVATE);
        prefEditor = prefs.edit();
        prefEditor.putBoolean("key_name", false);
        permissionHelper = new PermissionHelper(this);
        startService(new Intent(this, KillNotificationService.class));
        RelativeLayout songLayout = findViewById(R.id.songRl);
        songInfo = findViewById(R.id.songinfo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        playButton = findViewById(R.id.playTrigger);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and follows the drawer's movement.
        // syncState matches the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Also registers this activity as a drawer listener, so onDrawerOpened can load a
        // wallpaper. The toggle added just above stays registered.
        drawerLayout.setDrawerListener(this);

        navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        artistText = headerView.findViewById(R.id.artist);
        headerProgress = headerView.findViewById(R.id.progresso);
        headerImage = headerView.findViewById(R.id.imgheader);
        // Disabled until BitmapTarget shows a bitmap. Before that, imageUrl is still unset, and
        // the Pop screen would get no image.
        headerImage.setEnabled(false);

        // Reads the header setting once, at creation; changing it later does not show or hide the
        // header until the activity is recreated.
        if (isHeaderHidden(getApplicationContext())) {
            navigationView.getHeaderView(0).setVisibility(View.GONE);
        } else {
            navigationView.getHeaderView(0).setVisibility(View.VISIBLE);
        }

        // Whenever the view calls b, another random wallpaper is fetched, so the header keeps
        // changing while the view animates. The isFinishing check stops new requests once the
        // activity is closing.
        headerImage.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override
            public void b(Transition transition) {
                if (!isFinishing()) loadRandomWallpaper();
            }

            @Override
            public void a(Transition transition) {
                // no-op
            }
        });

        // The spinner shows and the play button is hidden until the startup sound completes or a
        // radio status event arrives.
        playProgress = findViewById(R.id.progressBar);
        playProgress.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        radioManager = new RadioManager(this);


        // With the sound turned off, the player is muted rather than skipped. It still plays to
        // the end, so the completion listener still fires and still starts the radio.
        mediaPlayer = MediaPlayer.create(this, R.raw.win95);
        if (isStartupSoundOff(getApplicationContext())) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.start();
        if (!isFinishing()) {
            if (!completed) {
                // On completion, onPlaybackCompleted shows the play button and asks RadioManager
                // to start playing.
                mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            }
        }
        new RadioService();
        playButton.setOnClickListener(this::onPlayClicked);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Applies the custom font to every top-level drawer item and to each item of any non-empty
        // submenu.
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFont(subMenuItem);
                }
            }
            applyFont(mi);
        }

        adView = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        adLayout = findViewById(R.id.layoutAdView);
        // Recent is the first screen shown. View.GONE hides the ad layout for it, and true shows
        // the song info bar.
        showFragment("RECENT", new RecentFragment(),
                R.mipmap.recent, "#1c9de4", View.GONE, true);

        adManager = new AdHelper(this);
        TextView bannerPlaceHolder = findViewById(R.id.bannerPlaceHolder);
        // The banner is loaded when either condition holds; WallpaperSetter.isAdFree returning
        // false is enough on its own.
        if (com.blankj.utilcode.util.f_2.b() || !WallpaperSetter.isAdFree(this)) {
            adManager.showBanner(adView, bannerPlaceHolder, bannerContainer);
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().t(true);
        // An empty title keeps the action bar's own title from showing beside the custom toolbar
        // title that showFragment sets.
        setTitle("");

        // Checks Recent in the drawer to match the fragment shown above.
        navigationView.setCheckedItem(R.id.Fragment_recent);

        // From here on, prefs and prefEditor refer to the rate-prompt file, not MyPref.
        prefs = getApplicationContext().getSharedPreferences("MyPrefforrate", android.content.Context.MODE_PRIVATE);
        prefEditor = prefs.edit();
        prefEditor.putBoolean("key_namerate", false);
        // putBoolean on the editor is never applied, so this read sees the stored value, which is
        // true when the key is unset. Rate and No Thanks store false. With an active network, the
        // prompt appears after 100000 ms, which is 100 seconds.
        if (prefs.getBoolean("key_namerate", true) && isNetworkConnected()) {
            new Handler().postDelayed(this::onRateReminder, 100000);
        }

        gdprPrefs = getApplicationContext().getSharedPreferences("MyPrefforgdpr", android.content.Context.MODE_PRIVATE);
        gdprEditor = gdprPrefs.edit();
        gdprEditor.putBoolean("key_namegdpr", false);
        // Works the same way as the rate flag: the dialog shows while the stored key is true or
        // unset and a network is active. Only the agree button stores false.
        if (gdprPrefs.getBoolean("key_namegdpr", true) && isNetworkConnected()) {
            showGdprDialog();
        }
    }

    /**
     * Loads a fresh fade-in animation on each call and passes it to the callback. BitmapTarget
     * then starts it on both the header image and the artist text.
     */
    private void loadRandomWallpaper() {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.fadein);
        fetchRemoteData(new RandomWallpaperCallback(this, animation));
    }

    private void fetchRemoteData(PostsCallback callback) {
        // RequestQueues.init runs before every request, followed by the add to
        // MApplication.requestManager.
        RequestQueues.init(getApplicationContext());
        Response.Listener<String> listener = createMyReqSuccessListener(callback);
        Response.ErrorListener errorListener = createMyReqErrorListener();
        // A GET to the wallpaper URL from ApiConfig. The body arrives as one string and goes to
        // the success or error listener built below.
        Request<String> request = new StringRequest(Request.Method.GET, ApiConfig.getWallpaperUrl(),
                listener, errorListener);
        // Caching is turned off for this request and the queue's cache is cleared, so every call
        // fetches a fresh list instead of reusing a stored response.
        request.setShouldCache(false);
        MApplication.requestManager.getCache().clear();
        request.setTag("RandomWallpaperTAG");
        MApplication.requestManager.add(request);
    }

    private Response.Listener<String> createMyReqSuccessListener(PostsCallback callback) {
        return response -> parseWallpapers(callback, response);
    }

    /**
     * Expects a body like {"bgs":[{"img":"...","name":"..."}]} and builds one FavoriteItem per
     * array entry, in order. An empty array still reaches the callback, as an empty list.
     */
    private void parseWallpapers(PostsCallback callback, String json) {
        List<FavoriteItem> wallpapers = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray bgArray = obj.getJSONArray("bgs");
            for (int i = 0; i < bgArray.length(); i++) {
                JSONObject artist = bgArray.getJSONObject(i);
                // getString throws JSONException if an entry lacks "img" or "name". Then the whole
                // parse ends in the catch, and the callback gets nothing.
                wallpapers.add(new FavoriteItem(artist.getString("img"), artist.getString("name")));
            }
            // A null callback lets the list be parsed and then dropped.
            if (callback != null) {
                callback.onSuccess(wallpapers);
            }
        } catch (JSONException e) {
            // A malformed body or a missing "bgs" array ends here, with a toast and no callback.
            Toast.makeText(getApplicationContext(), "Something went wrong !!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only URLs that contain "flickr" are rewritten, by replacing each "_o." with "_z.":
     * "photo_o.jpg" becomes "photo_z.jpg". Any other URL is returned unchanged.
     */
    final String toHighResUrl(String url) {
        return url.contains("flickr") ? url.replace("_o.", "_z.") : url;
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return error -> onRequestError(error);
    }

    /**
     * Network or HTTP failures show the same toast as a parse error; the VolleyError itself is not
     * used.
     */
    private void onRequestError(VolleyError error) {
        Toast.makeText(getApplicationContext(), "Something went wrong !!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the radio status strings posted through EventBus. With no threadMode given,
     * EventBus calls it on the thread that posted.
     */
    @Subscribe
    public void onEvent(String ReceivedObject) {
        // ERROR shows a toast and brings back the button. LOADING shows the spinner and hides the
        // button. Any other string leaves visibility to the PLAYING check below.
        switch (ReceivedObject) {
            case PlaybackStatus.ERROR:
                Toast.makeText(this, R.string.no_stream, Toast.LENGTH_SHORT).show();
                playProgress.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case PlaybackStatus.LOADING:
                playProgress.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                break;
        }
        if (ReceivedObject.equals(PlaybackStatus.PLAYING)) {
            playButton.setVisibility(View.VISIBLE);
            playProgress.setVisibility(View.INVISIBLE);
        }
        // Only PLAYING gets the pause icon. ERROR, LOADING and every other status get the play
        // arrow. For example, LOADING leaves the spinner visible and the hidden button showing the
        // play arrow.
        int drawable = ReceivedObject.equals(PlaybackStatus.PLAYING) ?
                R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black;
        playButton.setImageResource(drawable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses every dialog field that has been created, so none is left attached when the
        // activity leaves the foreground.
        dismissDialogIfShowing(exitDialog);
        dismissDialogIfShowing(gdprDialog);
        dismissDialogIfShowing(rateDialog);
        dismissDialogIfShowing(timerDialog);
        dismissDialogIfShowing(rateDialog);
    }

    /**
     * Checks only for null. Dismissing a dialog that is not showing does nothing, so fields that
     * hold old dialogs are also harmless here.
     */
    private void dismissDialogIfShowing(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds the radio on every resume. onDestroy unbinds it.
        if (radioManager != null) {
            radioManager.bind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits status events to the time the
        // activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unbinds from the radio and pauses any playback, so the stream does not continue after
        // the activity is gone.
        if (radioManager != null) {
            radioManager.unbind();
        }
        if (radioManager != null && radioManager.isPlaying()) {
            radioManager.pause();
        }
        // Stops the startup sound if the activity is destroyed before it finishes, then frees it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.release();
        // Drops every pending message and runnable on the timer handler, including a sleep timer
        // that has not fired yet.
        timerHandler.removeCallbacksAndMessages(null);
        // Drops the static reference only if it still holds this activity's view.
        if (songInfo == findViewById(R.id.songinfo)) {
            songInfo = null;
        }
        if (rateDialog != null) {
            rateDialog.dismiss();
        }
        // Releases the AdHelper before the activity finishes destroying.
        adManager.destroy();
        super.onDestroy();
    }

    // -------------------------------------------------------------------------
    // Back button
    // -------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // If the check on the start drawer holds, Back closes that drawer; otherwise it opens the
        // exit confirmation, unless the activity is finishing.
        if (drawerLayout.C(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (!isFinishing()) showDialogexit();
        }
    }

    // -------------------------------------------------------------------------
    // Drawer listener
    // -------------------------------------------------------------------------

    @Override
    public void onDrawerStateChanged(int state) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Each opening of the drawer fetches a new random wallpaper, unless the header is turned
        // off or the activity is finishing.
        if (!isFinishing() && !isHeaderHidden(getApplicationContext())) {
            loadRandomWallpaper();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /**
     * Runs once, when the startup sound ends. It swaps the spinner for the play button, records
     * completed, and asks the radio to play the stored key.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        playProgress.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        completed = true;
        radioManager.playOrPause(getPlazaTmp(getApplicationContext()),false);
    }

    private void onPlayClicked(View v) {
        // The same call as on completion. RadioManager decides whether this press starts or pauses
        // playback.
        radioManager.playOrPause(getPlazaTmp(getApplicationContext()),false);
    }

    /**
     * Runs 100 seconds after onCreate scheduled it. The isFinishing check keeps a closed activity
     * from showing a dialog.
     */
    private void onRateReminder() {
        if (!isFinishing()) {
            showRateDialog();
        }
    }

    /**
     * Tries the store app's market link first. If no activity can handle it, startActivity throws
     * ActivityNotFoundException, and the web store page opens instead.
     */
    private void onRateClicked(View v) {
        try {
            startActivity(buildViewIntent("market://details", this.getPackageName()));
        } catch (ActivityNotFoundException ignored) {
            startActivity(buildViewIntent("https://play.google.com/store/apps/details", this.getPackageName()));
        }
        // Storing false means onCreate will not schedule the prompt again.
        SharedPreferences.Editor editor = getApplicationContext()
                .getSharedPreferences("MyPrefforrate", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_namerate", false);
        editor.apply();
        rateDialog.dismiss();
    }

    /**
     * Declining also stores false, so the prompt is not offered again.
     */
    private void onNoThanksClicked(View v) {
        SharedPreferences.Editor editor = getApplicationContext()
                .getSharedPreferences("MyPrefforrate", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_namerate", false);
        editor.apply();
        rateDialog.dismiss();
    }

    /**
     * Later only closes the dialog and keeps the flag, so the prompt is scheduled again on the
     * next onCreate.
     */
    private void onLaterClicked(View v) {
        rateDialog.dismiss();
    }

    private void onGdprAgree(View v) {
        // On API 23 and above, the runtime permission is requested with request code 1 unless it
        // is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionHelper.isGranted())
                permissionHelper.requestPermission(1);
        }
        // Storing false means onCreate no longer shows the agreement dialog.
        SharedPreferences.Editor editor = getApplicationContext()
                .getSharedPreferences("MyPrefforgdpr", android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_namegdpr", false);
        editor.apply();
        gdprDialog.dismiss();
    }

    private void shareName(TextView txtname, View v) {
        String nametoshare = txtname.getText().toString();
        // Empty text only shows a toast. Otherwise the text and its prefix pass through a helper,
        // and the result is shared as plain text, with the app's label as the subject, through a
        // chooser.
        if (!nametoshare.isEmpty()) {
            int labelRes = getApplicationContext().getApplicationInfo().labelRes;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(labelRes));
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    l.a.a.b.a.b(txtname.getText().toString(), "Your Seapunk Name : "));
            startActivity(Intent.createChooser(sendIntent, "Share your name via : "));
        } else {
            Toast.makeText(getApplicationContext(), "E m p t y   Seapunk Name", Toast.LENGTH_SHORT).show();
        }
    }

    private void startTimer(EditText editText, View v) {
        // The dialog closes before the input is checked. An empty field therefore shows a toast
        // and starts no timer.
        timerDialog.dismiss();
        if (editText.getText().toString().isEmpty()) {
            Toast.makeText(this, "Field empty", Toast.LENGTH_SHORT).show();
        } else {
            // Converts the minutes typed to milliseconds: 30 becomes 1,800,000 ms, which is when
            // the runnable below runs.
            timerMinutes = Long.parseLong(editText.getText().toString());
            timerMillis = TimeUnit.MINUTES.toMillis(timerMinutes);
            Toast.makeText(this, "Timer started", Toast.LENGTH_SHORT).show();
            // The runnable pauses the radio only if it is playing; onDestroy cancels it if still
            // pending.
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the radio is already stopped when time is up, only the toast appears.
                    if (radioManager.isPlaying()) {
                        radioManager.pause();
                    }
                    Toast.makeText(MainActivity.this, "Time up ,Stop music", Toast.LENGTH_SHORT).show();
                }
            }, timerMillis);
        }
    }

    private void onTimerCancel(View v) {
        timerDialog.dismiss();
    }

    // -------------------------------------------------------------------------
    // Navigation
    // -------------------------------------------------------------------------

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Each drawer item either replaces the content fragment with its own title, icon, title
        // color, ad layout visibility and song bar setting, or starts a separate activity.
        if (menuItem.getItemId() == R.id.Fragment_vaporwave) {
            showFragment("VAPORWAVE", new VaporwaveFragment(),
                    R.mipmap.vaporwave, "#28b1c5", View.VISIBLE, true);
        }
        if (menuItem.getItemId() == R.id.Fragment_recent) {
            showFragment("RECENT", new RecentFragment(),
                    R.mipmap.recent, "#1c9de4", View.GONE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_retrowave) {
            showFragment("RETROWAVE", new RetrowaveFragment(),
                    R.mipmap.retrowave, "#ffbd64", View.VISIBLE, false);
        }
        else if (menuItem.getItemId() == R.id.Fragment_gamewave) {
            showFragment("GAMEWAVE", new GamewaveFragment(),
                    R.mipmap.gamewave, "#ff009c", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_windows) {
            // Titles with a leading space, such as " WINDOWS", show that space in the toolbar and
            // also use it in the fragment tag.
            showFragment(" WINDOWS", new WindowsFragment(),
                    R.mipmap.windows, "#000000", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.retrowavetext) {
            startActivity(new Intent(this, RetrowaveTextGenerator.class));
        }
        else if (menuItem.getItemId() == R.id.lwp) {
            startActivity(new Intent(this, Live_wallpapers.class));
        }
        else if (menuItem.getItemId() == R.id.Frgamentautochanger) {
            startActivity(new Intent(this, WallpaperAutoChanger.class));
        }
        else if (menuItem.getItemId() == R.id.noadslink) {
            startActivity(new Intent(this, ProActivity.class));
        }
        else if (menuItem.getItemId() == R.id.Fragment_Anime) {
            showFragment(" ANIME", new AnimeFragment(),
                    R.mipmap.anime, "#9f1d1d", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_Art) {
            showFragment("AESTHETIC", new ArtFragment(),
                    R.mipmap.art, "#bd9569", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_text) {
            startActivity(new Intent(this, VaporwaveText.class));
        }
        else if (menuItem.getItemId() == R.id.Fragment_artist) {
            startActivity(new Intent(this, ArtistsActivity.class));
        }
        else if (menuItem.getItemId() == R.id.Fragment_Quotes) {
            showFragment(" QUOTES", new QuotesFragment(),
                    R.mipmap.quotes, "#000000", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_pixel) {
            showFragment(" PIXELWAVE", new PixelFragment(),
                    R.mipmap.pixel, "#e656ac", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_Girls) {
            showFragment(" GIRLS", new GirlsFragment(),
                    R.mipmap.girls, "#5999e2", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_users) {
            showFragment(" YOUR ART", new UsersFragment(),
                    R.mipmap.users, "#ff507b", View.VISIBLE, false);
        }
        else if (menuItem.getItemId() == R.id.aboutus) {
            showFragment("ABOUT US", new AboutFragment(),
                    R.mipmap.info, "#0ace9a", View.GONE, false);
        }
        else if (menuItem.getItemId() == R.id.Fragment_Gifs) {
            showFragment("GIFS", new GifsFragment(),
                    R.mipmap.gif, "#9a00b2", View.VISIBLE, false);
        }
        else if (menuItem.getItemId() == R.id.settingsActivity) {
            showFragment(" SETTINGS", new SettingsFragment(),
                    R.mipmap.settings, "#7e0000", View.GONE, false);
        }
        else if (menuItem.getItemId() == R.id.Fragment_radio) {
            showFragment("PLAZA.ONE", new RadioFragment(),
                    R.mipmap.night, "#b1a5ee", View.GONE, false);
        }
        else if (menuItem.getItemId() == R.id.Fragment_Ringtone) {
            showFragment(" Ringtone", new RingtoneFragment(),
                    R.mipmap.folder, "#d468cd", View.VISIBLE, true);
        }
        else if (menuItem.getItemId() == R.id.Fragment_Name) {
            // Builds the name generator dialog anew on each selection. It also makes the song info
            // bar visible, and the current fragment stays in place.
            songInfo.setVisibility(View.VISIBLE);
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.seapunknames);
            ToggleButton generate = dialog.findViewById(R.id.generate);
            Button share = dialog.findViewById(R.id.share);
            Button copy = dialog.findViewById(R.id.copy);
            TextView txtname = dialog.findViewById(R.id.txtname);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.setText(Html.fromHtml("<u>S</u>hare", Html.FROM_HTML_MODE_LEGACY));
                copy.setText(Html.fromHtml("<u>C</u>opy", Html.FROM_HTML_MODE_LEGACY));
            } else {
                share.setText(Html.fromHtml("<u>S</u>hare"));
                copy.setText(Html.fromHtml("<u>C</u>opy"));
            }

            // Any change of the toggle, on or off, joins three new random parts into a fresh name
            // and reveals the share and copy row.
            generate.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String fname = SeapunkNames.firstPart();
                String sname = SeapunkNames.middlePart();
                String seapunkname = SeapunkNames.lastPart();
                String apunkname = fname + sname + seapunkname;
                txtname.setText("Your Seapunk Name : " + apunkname);
                LinearLayout hideShare = dialog.findViewById(R.id.hideshareandcopy);
                hideShare.setVisibility(View.VISIBLE);
            });

            share.setOnClickListener(v -> shareName(txtname, v));

            // Like share, copy checks only that the text view is not empty. It puts the helper's
            // result on the clipboard under the label "Seapunk name".
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nametoshare = txtname.getText().toString();
                    if (!nametoshare.isEmpty()) {
                        ClipboardManager clipboard =
                                (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Seapunk name",
                                l.a.a.b.a.b(txtname.getText().toString(), "Your Seapunk Name : "));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), "Seapunk Name Copied", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "E m p t y  Seapunk Name", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Cancelable from here on, so touching outside and the key listener below can close
            // the dialog.
            dialog.setCancelable(true);
            dialog.show();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Back cancels the dialog and consumes the event. Every other key passes on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.cancel();
                        return true;
                    }
                    return false;
                }
            });
        }
        else if (menuItem.getItemId() == R.id.quotesMaker) {
            startActivity(new Intent(this, QuotesMaker.class));
        }
        else if (menuItem.getItemId() == R.id.Fragment_vpc) {
            startActivity(new Intent(this, VirtualPC.class));
        }
        else if (menuItem.getItemId() == R.id.Fragment_FavoGlobale) {
            startActivity(new Intent(this, GlobaleFavoritosama.class));
        }
        else if (menuItem.getItemId() == R.id.photomaker) {
            startActivity(new Intent(this, ChooserActivity.class));
        }
        else if (menuItem.getItemId() == R.id.insta) {
            Uri uri = Uri.parse("https://www.instagram.com/example_account");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the intent to that one app. If it is not installed,
            // ActivityNotFoundException leads to the same page through any viewer that accepts it.
            intent.setPackage("com.instagram.android");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/example_account")));
            }
        }
        // The drawer closes after every selection, and returning true marks the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    // -------------------------------------------------------------------------
    // Helpers — intents
    // -------------------------------------------------------------------------

    private Intent buildViewIntent(String scheme, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", scheme, packageName)));
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        } else {
            //noinspection deprecation
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        // FLAG_ACTIVITY_NEW_DOCUMENT and FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET share the value
        // 0x80000, so the final flag set is the same on every SDK level.
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    // -------------------------------------------------------------------------
    // Helpers — toolbar / fragments
    // -------------------------------------------------------------------------

    public void bindToolbarViews() {
        // Looks up the toolbar icon and title. showFragment calls this before every use, so both
        // fields are set by the time they are used.
        toolbarIcon = findViewById(R.id.toolbaricon);
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    /**
     * @param title            toolbar title text
     * @param fragment         fragment to show
     * @param iconRes          toolbar icon drawable
     * @param titleColorHex    title color e.g. "#28b1c5"
     * @param adLayoutVisibility  View.VISIBLE or View.GONE
     * @param showSongInfo     whether to show the song info bar
     */
    private void showFragment(String title, Fragment fragment, int iconRes,
                              String titleColorHex, int adLayoutVisibility, boolean showSongInfo) {
        // The song bar, icon, font, title and color are set first. The fragment is then swapped
        // into R.id.frame, using the title as its tag.
        bindToolbarViews();
        if (showSongInfo) {
            songInfo.setVisibility(View.VISIBLE);
        } else {
            songInfo.setVisibility(View.GONE);
        }
        toolbarIcon.setImageDrawable(ResourceUtils.getDrawable(iconRes));
        // The font asset is loaded again on each call; applyFont loads the same file.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "good times rg.ttf");
        toolbarTitle.setText(title);
        toolbarTitle.setTypeface(typeface);
        // The color string must be a form Color.parseColor accepts, such as "#28b1c5"; anything
        // else throws IllegalArgumentException.
        toolbarTitle.setTextColor(Color.parseColor(titleColorHex));

        FragmentTransaction transaction = getSupportFragmentManager().i();
        transaction.p(R.id.frame, fragment, title);
        transaction.g();

        // The ad layout visibility follows the caller's choice for each screen, for example
        // View.GONE for Recent, About and Settings.
        adLayout.setVisibility(adLayoutVisibility);

    }

    // -------------------------------------------------------------------------
    // Helpers — dialogs
    // -------------------------------------------------------------------------

    public void showRateDialog() {
        // Creates a new dialog on each call and replaces the field that onPause and onDestroy
        // dismiss.
        rateDialog = new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_this_app_dialog);
        if (rateDialog.getWindow() != null) {
            rateDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Unlike the agreement and exit dialogs, this one can be closed with Back or an outside
        // touch, leaving the flag unchanged.
        rateDialog.setCancelable(true);
        Button closeBtn = rateDialog.findViewById(R.id.closebtn);
        Button laterBtn = rateDialog.findViewById(R.id.laterbtn);
        Button rateBtn = rateDialog.findViewById(R.id.ssrate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rateBtn.setText(Html.fromHtml("<u>R</u>ate", Html.FROM_HTML_MODE_LEGACY));
            closeBtn.setText(Html.fromHtml("<u>N</u>o Thanks", Html.FROM_HTML_MODE_LEGACY));
            laterBtn.setText(Html.fromHtml("<u>L</u>ater", Html.FROM_HTML_MODE_LEGACY));
        } else {
            rateBtn.setText(Html.fromHtml("<u>R</u>ate"));
            closeBtn.setText(Html.fromHtml("<u>N</u>o Thanks"));
            laterBtn.setText(Html.fromHtml("<u>L</u>ater"));
        }
        laterBtn.setOnClickListener(this::onLaterClicked);
        closeBtn.setOnClickListener(this::onNoThanksClicked);
        rateBtn.setOnClickListener(this::onRateClicked);
        if (!isFinishing()) {
            rateDialog.show();
        }
    }

    public void showGdprDialog() {
        gdprDialog = new Dialog(this);
        gdprDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gdprDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Not cancelable, so only the agree button closes it, and that button also stores the
        // flag.
        gdprDialog.setCancelable(false);
        gdprDialog.setContentView(R.layout.gdpr);
        Button agree = gdprDialog.findViewById(R.id.agree);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            agree.setText(Html.fromHtml("<u>O</u>K I AGREE", Html.FROM_HTML_MODE_LEGACY));
        } else {
            agree.setText(Html.fromHtml("<u>O</u>K I AGREE"));
        }
        TextView textView = gdprDialog.findViewById(R.id.fulltext);
        String fulltext = getResources().getString(R.string.alldata);
        SpannableString ss = new SpannableString(fulltext);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://appmaker.example/privacypolicy.html"));
                startActivity(i);
            }
        };
        // Makes characters 87 to 100 of the alldata string open the privacy page. The string must
        // be at least 101 characters long, or setSpan throws.
        ss.setSpan(clickableSpan, 87, 101, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // LinkMovementMethod is what lets taps on the clickable span reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        agree.setOnClickListener(v -> onGdprAgree(v));
        if (!isFinishing()) {
            gdprDialog.show();
        }
    }

    public void showTimerDialog() {
        // Creates a fresh timer dialog with an empty field on each call. The start listener is
        // attached after show, which is fine because taps are handled later on the main thread.
        timerDialog = new Dialog(this);
        timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timerDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        timerDialog.setCancelable(true);
        timerDialog.setContentView(R.layout.slpeer_timer);
        Button start = timerDialog.findViewById(R.id.start);
        Button close = timerDialog.findViewById(R.id.close);
        EditText editText = timerDialog.findViewById(R.id.editext);
        editText.setText("");
        close.setOnClickListener(this::onTimerCancel);
        if (!isFinishing()) {
            timerDialog.show();
        }
        start.setOnClickListener(v -> startTimer(editText, v));
    }

    public void showDialogexit() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Not cancelable, so Yes or No is the only way out.
        exitDialog.setCancelable(false);
        exitDialog.setContentView(R.layout.exit_dialog);
        Button yesbtn = exitDialog.findViewById(R.id.yesbtn);
        Button nobtn = exitDialog.findViewById(R.id.nobtn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            yesbtn.setText(Html.fromHtml("<u>Y</u>es", Html.FROM_HTML_MODE_LEGACY));
            nobtn.setText(Html.fromHtml("<u>N</u>o", Html.FROM_HTML_MODE_LEGACY));
        } else {
            yesbtn.setText(Html.fromHtml("<u>Y</u>ES"));
            nobtn.setText(Html.fromHtml("<u>N</u>O"));
        }
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start the kill notification service, send the user to the home
                // screen, and end with System.exit(0). On Lollipop and above, finishAndRemoveTask
                // also removes the task from recents.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                    wm.getWallpaperInfo();
                    startService(new Intent(MainActivity.this,
                            KillNotificationService.class));
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.HOME");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finishAndRemoveTask();
                    System.exit(0);
                } else {
                    WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                    wm.getWallpaperInfo();
                    startService(new Intent(MainActivity.this,
                            KillNotificationService.class));
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.HOME");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    System.exit(0);
                }
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog, and the activity stays open.
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors act on every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    // -------------------------------------------------------------------------
    // Helpers — network / misc
    // -------------------------------------------------------------------------

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network. This does not test whether that
        // network actually reaches the server.
        return cm.getActiveNetworkInfo() != null;
    }

    private void applyFont(MenuItem menuItem) {
        // Wraps the whole title in a CustomTypefaceSpan. INCLUSIVE_INCLUSIVE extends the span to
        // text inserted at either end.
        Typeface font = Typeface.createFromAsset(getAssets(), "good times rg.ttf");
        SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
        mNewTitle.setSpan(new maa.vaporwave_wallpaper.Utils.CustomTypefaceSpan("", font),
                0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(mNewTitle);
    }
}
