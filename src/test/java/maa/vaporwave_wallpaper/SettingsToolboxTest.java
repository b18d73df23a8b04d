/*
 * Walks through the settings and toolbox screens, checking what each control stores or starts.
 * open taps a button and builds the activity from the intent it started. choose maps an entry
 * index to its drop-down row. addHandler registers a fake activity so an intent resolves. The
 * first test follows one session through shuffle, restart via an intercepted System.exit, the name
 * generator, text styles, the change interval and the live-wallpaper picker. The others cover the
 * saved station, the links and mail chooser, blank input, the store fallback and the auto
 * changer's conditions.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.common.ActivityUtils;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import maa.vaporwave_wallpaper.ui.activities.*;
import maa.vaporwave_wallpaper.utils.AutoWallpaperService;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteItem;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;
import model.RemoteMedia;
import radioplayer.RadioStations;

/** The settings and toolbox screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsToolboxTest extends StubbedAppTest {

    /**
     * The Robolectric application, used for the clipboard, activities started outside a screen,
     * and favourites.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once with the wrong screen's name instead of a null or cast error later.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private List<String> gridTitles(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.wallpapersList);
        // Waits for a full list of host.itemsPerList items so the titles are read only after the
        // category has loaded.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == host.itemsPerList);
        List<String> titles = new ArrayList<>();
        for (RemoteMedia item : main.wallpaperAdapter.getCurrentList()) titles.add(item.getTitle());
        return titles;
    }

    /** Picks spinner entry i the way a tap in its drop-down does (the shown entry is left out of the list). */
    private static void choose(MaterialSpinner spinner, int i) {
        // The drop-down leaves out the selected entry, so the entries after it sit one row higher.
        // With entry 1 shown, entry 3 is row 2, while entry 0 stays row 0.
        spinner.getListView().performItemClick(null, i > spinner.getSelectedIndex() ? i - 1 : i, 0);
    }

    private static void addHandler(Activity activity, Intent intent) {
        // Registering this activity for the intent makes the package manager resolve it, so code
        // that checks for a handler before starting goes ahead.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "Picker";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private String clipboard() {
        // getPrimaryClip is null until something has been copied, so this throws if nothing was.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void shuffleRestartNameStylesIntervalAndAutoWallpaperPicker() throws Exception {
        SPUtils.getInstance().clear(); // SPUtils keeps one prefs object across tests
        // With twelve items, a reshuffle that repeats the served order is very unlikely (one
        // chance in 12! for a uniform shuffle).
        host.itemsPerList = 12;
        MainActivity main = launchMain().get();
        List<String> served = gridTitles(main);
        SettingsActivity settings = open(main, R.id.settingsButton, SettingsActivity.class);
        settings.findViewById(R.id.enableDisableShuffle).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("isShuffleWallpaperEnabled"));

        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into an exception, so the restart's
        // process exit ends only this click. The previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            settings.findViewById(R.id.restartButton).performClick();
            fail("restart did not end the process");
        } catch (SecurityException expected) {
            // relaunchApp(true) ends the process after starting the launcher
        } finally {
            System.setSecurityManager(before);
        }
        // The launcher intent was started before the exit, so it is queued on the application.
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK shows that the relaunch replaces the existing task.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, relaunch).setup().get();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        List<String> shuffled = gridTitles(restarted);
        // Same titles in a different order: the shuffle setting took effect after the restart.
        assertEquals(new HashSet<>(served), new HashSet<>(shuffled));
        assertNotEquals(served, shuffled);

        ToolboxActivity toolbox = open(restarted, R.id.toolboxButton, ToolboxActivity.class);
        String name = toolbox.viewBinding.nameText.getText().toString();
        // The generated name has three words separated by single spaces.
        assertEquals(3, name.split(" ").length);
        toolbox.viewBinding.copySeapunkText.performClick();
        assertEquals(name, clipboard());
        toolbox.viewBinding.generateButton.performClick();
        // Generating again must give a different name.
        assertNotEquals(name, toolbox.viewBinding.nameText.getText().toString());

        toolbox.viewBinding.inputText.setText("hello");
        // Choosing entry 2 sets the spinner's shown text, which is compared exactly with the
        // expected style name.
        choose(toolbox.viewBinding.aestheticTextStylesList, 2);
        assertEquals("\uff41\uff45\uff53\uff54\uff48\uff45\uff54\uff49\uff43", toolbox.viewBinding.aestheticTextStylesList.getText().toString());
        toolbox.viewBinding.convertButton.performClick();
        assertEquals("\uff48\uff45\uff4c\uff4c\uff4f", toolbox.viewBinding.resultText.getText().toString()); // full width
        choose(toolbox.viewBinding.aestheticTextStylesList, 0);
        toolbox.viewBinding.convertButton.performClick();
        assertEquals("\uD835\uDC21\uD835\uDC1E\uD835\uDC25\uD835\uDC25\uD835\uDC28", toolbox.viewBinding.resultText.getText().toString()); // bold

        choose(toolbox.viewBinding.autoChangerDurationList, 3);
        // Entry 3 of the interval list is stored in milliseconds: 300000 ms is five minutes.
        assertEquals(300_000L, SPUtils.getInstance().getLong("autoChangerDuration"));

        // A favourite must exist before the auto changer opens the picker, as the last test shows.
        FavoritesStore.addFavorite(app, 1, new FavoriteItem(host.base() + "/img/fav.png", "Ann"));
        addHandler(toolbox, new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
        toolbox.viewBinding.setAutoChanger.performClick();
        Intent picker = shadowOf(toolbox).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is asked to preselect the app's AutoWallpaperService.
        assertEquals(new ComponentName(toolbox, AutoWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void settingsSavesTheStationAndOpensTheSitesAndTheMailChooser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Index 2 saves both the station URL at that index and the index itself.
        choose((MaterialSpinner) settings.findViewById(R.id.radioStationsList), 2);
        assertEquals(RadioStations.urls[2], SPUtils.getInstance().getString("currentRadioStationURL"));
        assertEquals(2, SPUtils.getInstance().getInt("currentRadioStationIndex"));
        settings.findViewById(R.id.visitWebsite).performClick();
        assertEquals(Uri.parse("http://studio.example"), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.privacyPolicyButton).performClick();
        assertEquals(Uri.parse("http://studio.example/privacypolicy.html"), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.contactus).performClick();
        // The contact button starts a chooser; the mail intent is the one it wraps as
        // EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Two recipient addresses.
        assertEquals(2, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // With checkActivities on, starting an intent that no activity handles throws
        // ActivityNotFoundException, and the screen must survive it.
        shadowOf(app).checkActivities(true); // no browser: a toast, no crash
        settings.findViewById(R.id.visitWebsite).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void toolboxIgnoresBlankTextAndThePlaceholderAndFallsBackToTheWebStore() {
        ToolboxActivity toolbox = Robolectric.buildActivity(ToolboxActivity.class).setup().get();
        // The result's initial text, kept to check that a blank conversion leaves it unchanged.
        String placeholder = toolbox.viewBinding.resultText.getText().toString();
        toolbox.viewBinding.inputText.setText("   ");
        toolbox.viewBinding.convertButton.performClick();
        assertEquals(placeholder, toolbox.viewBinding.resultText.getText().toString());
        toolbox.viewBinding.copySeapunkText.performClick();
        // Copying the untouched placeholder result does nothing, so the clipboard still holds the
        // name copied just before.
        toolbox.viewBinding.copyAestheticText.performClick();
        assertEquals(toolbox.viewBinding.nameText.getText().toString(), clipboard());

        toolbox.findViewById(R.id.installVaporgram).performClick();
        // With activity checks off, the store intent is started as it is.
        assertEquals("market", shadowOf(toolbox).getNextStartedActivity().getData().getScheme());
        shadowOf(app).checkActivities(true);
        // Once checks are on, only the web store address resolves, so the click falls back to it.
        addHandler(toolbox, ActivityUtils.buildStoreIntent( // a browser, but no store app
                "https://play.google.com/store/apps/details", "com.example.vaporwave_editor_glitch_vhs_trippy"));
        toolbox.findViewById(R.id.installVaporgram).performClick();
        assertEquals("https", shadowOf(toolbox).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void autoChangerNeedsAFavouriteAndAPicker() {
        ToolboxActivity toolbox = Robolectric.buildActivity(ToolboxActivity.class).setup().get();
        toolbox.viewBinding.setAutoChanger.performClick();
        // No favourite yet, so nothing starts.
        assertNull(shadowOf(toolbox).getNextStartedActivity());
        FavoritesStore.addFavorite(app, 1, new FavoriteItem(host.base() + "/img/fav.png", "Ann"));
        toolbox.viewBinding.setAutoChanger.performClick(); // no live wallpaper picker on this device
        assertNull(shadowOf(toolbox).getNextStartedActivity());
    }
}
