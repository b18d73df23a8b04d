/*
 * Robolectric tests for favourites. They open the wallpaper, GIF and live wallpaper viewers from
 * the main grid and mark items, and they save radio songs through the now-playing bar. They then
 * check each tab of the favourites screen and the auto wallpaper engine that cycles through
 * favourite wallpapers. Helpers force layout on lists, build each started activity from its
 * recorded intent, and drive the engine with synthetic touches while advancing the main looper.
 * Each test reads back only what its own earlier steps stored.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.adapters.FavoriteSongViewHolder;
import app.ads2.AutoWallpaperEngine;
import maa.vaporwave_wallpaper.ui.activities.*;
import maa.vaporwave_wallpaper.utils.AutoWallpaperService;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;
import radioevents.RadioMetadataEvent;
import radioplayer.RadioStations;

/** Favourites added through the viewers, the favourites screen, the auto wallpaper engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest extends StubbedAppTest {

    /** Lays the list out on a 480x800 area and returns row i's holder. */
    static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        // Forces a measure and layout at 480x800 so the RecyclerView binds its visible rows. A
        // holder is only found for a bound position, so a row past the visible height would come
        // back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(i);
    }

    /** Shows a category of the main grid, taps row i and starts the viewer it asks for. */
    private <T extends Activity> T openFromGrid(MainActivity main, int category, int i, Class<T> viewer) throws Exception {
        RecyclerView list = main.findViewById(R.id.wallpapersList);
        main.findViewById(category).performClick();
        // The wait needs the list visible and holding a full page before row i is tapped.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == host.itemsPerList);
        row(list, i).itemView.performClick();
        // The tap only records the intent; checking its class before building catches a row that
        // opens the wrong viewer.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(viewer.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(viewer, next).setup().get();
    }

    private static int count(FavoriteActivity screen) {
        RecyclerView list = (RecyclerView) screen.views.wallpapersList;
        // Counts the adapter's items, not the rows on screen.
        return list.getAdapter().getItemCount();
    }

    private static void favouriteSong(MainActivity main, String title) {
        // Posts a metadata event for station 0, then idles the looper so the now-playing bar shows
        // the title before its save button is tapped.
        EventBus.getDefault().post(new RadioMetadataEvent(RadioStations.urls[0], title, "Band"));
        shadowOf(Looper.getMainLooper()).idle();
        ((View) main.nowPlayingBinding.secondary).performClick();
    }

    private AutoWallpaperEngine engine() {
        // onCreateEngine only constructs the engine, so onCreate is called by hand with the
        // engine's own holder, as the wallpaper system would do.
        AutoWallpaperEngine engine = (AutoWallpaperEngine) Robolectric.setupService(AutoWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static void doubleTap(AutoWallpaperEngine engine) {
        // Two down/up pairs at the same point, 100 ms apart and 50 ms long each, count as a double
        // tap. Idling afterwards runs whatever the engine posted.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            engine.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            engine.onTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouritesFromViewersShowOnTabsAndFeedTheAutoWallpaper() throws Exception {
        MainActivity main = launchMain().get();
        // Each viewer waits until its content has loaded before the favourite tap. In the end,
        // five favourites exist: two wallpapers (wall1 newest), one GIF, one live wallpaper and
        // two songs.
        WallpaperViewerActivity wall0 = openFromGrid(main, R.id.recentCategory, 0, WallpaperViewerActivity.class);
        waitUntil(() -> wall0.wallpaperBitmap != null);
        wall0.binding.addRemoveFavorite.performClick();
        WallpaperViewerActivity wall1 = openFromGrid(main, R.id.recentCategory, 1, WallpaperViewerActivity.class);
        waitUntil(() -> wall1.wallpaperBitmap != null);
        wall1.binding.addRemoveFavorite.performClick();
        GIFWallpaperViewerActivity gif = openFromGrid(main, R.id.gifsCategory, 0, GIFWallpaperViewerActivity.class);
        waitUntil(() -> gif.gifAnimator != null);
        gif.views.addRemoveFavorite.performClick();
        LiveWallpaperViewerActivity live = openFromGrid(main, R.id.lwpCategory, 0, LiveWallpaperViewerActivity.class);
        waitUntil(() -> ((View) live.views.controlsLayout).getVisibility() == View.VISIBLE);
        ((View) live.views.favoriteButton).performClick();
        favouriteSong(main, "Song A");
        favouriteSong(main, "Song B");

        main.bottomButtons.firstButton.performClick();
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The wallpapers tab counts only the two still images.
        assertEquals(2, count(screen));
        // newest first; a tap opens the wallpaper viewer on it
        row((RecyclerView) screen.views.wallpapersList, 0).itemView.performClick();
        assertEquals(wall1.wallpaperUrl, shadowOf(screen).getNextStartedActivity().getStringExtra("wallpaperUrl"));
        screen.findViewById(R.id.liveWallpaperCategory).performClick();
        assertEquals(1, count(screen));
        row((RecyclerView) screen.views.wallpapersList, 0).itemView.performClick();
        assertEquals(LiveWallpaperViewerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.radioCategory).performClick();
        FavoriteSongViewHolder song = (FavoriteSongViewHolder) row((RecyclerView) screen.views.wallpapersList, 0);
        assertEquals(2, count(screen));
        // Songs list newest first, so row 0 is Song B. The middle view carries the song's date and
        // must not be empty.
        assertTrue(((TextView) song.binding.titleView).getText().toString().contains("Song B"));
        assertFalse(((TextView) song.binding.middleView).getText().toString().isEmpty());

        screen.findViewById(R.id.gifsCategory).performClick();
        assertEquals(1, count(screen));
        gif.views.addRemoveFavorite.performClick(); // removed in the viewer: the open tab reloads
        assertEquals(0, count(screen));
        // An empty tab shows the result wrapper.
        assertEquals(View.VISIBLE, screen.views.resultLayoutWrapper.getVisibility());

        // A 60 s interval, in milliseconds, set before the engine is built.
        SPUtils.getInstance().put("autoChangerDuration", 60_000L);
        AutoWallpaperEngine engine = engine();
        // Becoming visible draws at once. With two wallpaper favourites, currentIndex names the
        // next one to draw and wraps after the last, so it runs 1, 0, 1.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engine.currentIndex); // favourite 0 drawn
        Thread.sleep(1000); // drawFrame drops a draw within 1 s of the last, on the wall clock
        // 59 s of looper time falls short of the 60 s interval, so nothing changes; 2 more seconds
        // pass it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1, engine.currentIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, engine.currentIndex); // favourite 1 drawn after the interval
        Thread.sleep(1000);
        doubleTap(engine);
        assertEquals(1, engine.currentIndex); // favourite 0 again, ahead of time
    }

    @Test
    public void repeatedSongIsRefusedAndRowDeleteRemovesIt() throws Exception {
        MainActivity main = launchMain().get();
        favouriteSong(main, "Song A");
        favouriteSong(main, "Song B");
        // The third save repeats Song A's title and is refused, so the store keeps two songs.
        favouriteSong(main, "Song A");
        assertEquals(2, FavoritesStore.getRadioSongs(main).size());

        main.bottomButtons.firstButton.performClick();
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.views.resultLayoutWrapper.getVisibility()); // no wallpapers yet
        screen.findViewById(R.id.radioCategory).performClick();
        FavoriteSongViewHolder newest = (FavoriteSongViewHolder) row((RecyclerView) screen.views.wallpapersList, 0);
        ((View) newest.binding.actionButton).performClick();
        assertEquals(1, count(screen));
        assertTrue(FavoritesStore.getRadioSongs(main).get(0).title.contains("Song A"));
    }

    @Test
    public void engineIdlesWithoutFavouritesAndDropsATapWithinASecond() throws Exception {
        AutoWallpaperEngine empty = engine();
        empty.onVisibilityChanged(true);
        // With no favourites, a whole minute of looper time passes without a draw, so lastDrawTime
        // stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, empty.lastDrawTime);

        WallpaperViewerActivity wall = openFromGrid(launchMain().get(), R.id.recentCategory, 0, WallpaperViewerActivity.class);
        waitUntil(() -> wall.wallpaperBitmap != null);
        wall.binding.addRemoveFavorite.performClick();
        AutoWallpaperEngine engine = engine();
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        long drawn = engine.lastDrawTime;
        assertTrue(drawn > 0);
        // The double tap comes right after the first draw, inside the one-second window, so it is
        // dropped.
        doubleTap(engine);
        assertEquals(drawn, engine.lastDrawTime); // too soon after the last draw
    }
}
