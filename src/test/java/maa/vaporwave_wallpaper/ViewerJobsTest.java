/*
 * Drives the wallpaper, GIF and live wallpaper viewer activities end to end under Robolectric,
 * with a MockWebServer that answers every path with either a two-colour PNG or the GIF below. Each
 * test starts a viewer with a URL extra and polls with waitFor until its background load lands. It
 * then drives favourites, sharing, downloading, setting wallpapers and the live wallpaper picker,
 * and asserts on shadow state. setUp resets process-wide state left by earlier tests before
 * starting the server, and tearDown shuts the server down.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
/**
 * The three viewers' jobs against a MockWebServer. ShadowWallpaperManager needs the
 * test-only android.app.wallpaper.WallpaperDescription to load on SDK 35; ShadowGifInfoHandle decodes
 * GIFs for android-gif-drawable, whose native library can't load on the JVM.
 */
public class ViewerJobsTest {
    /**
     * A fresh server per test, started in setUp, so each test's URLs carry a new port.
     */
    MockWebServer server;
    /**
     * The PNG bytes served for every non-GIF path, built in setUp; the lock-screen crop assertions
     * depend on its layout.
     */
    byte[] png;

    /** Two 1x1 frames of 100 ms each: black, then white. */
    static final byte[] GIF = android.util.Base64.decode(
            "R0lGODlhAQABAIAAAAAAAP///yH5BAAKAAAALAAAAAABAAEAAAICRAEAIfkEAAoAAAAsAAAAAAEAAQAAAgJMAQA7", 0);

    @Before
    public void setUp() throws Exception {
        // blankj's utilcode keeps the first test's Application; give it this test's one
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // FileProvider caches each authority's roots, which hold the previous test's data dir
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access must be forced and the value read with a null
        // receiver.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Worked layout: 64x48 image, columns x = 0..31 red 0xFFCC3322 and x = 32..63 blue
        // 0xFF336699, so the colour boundary sits exactly at the horizontal centre.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 48; y++) bitmap.setPixel(x, y, 0xFFCC3322);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the exact ARGB values survive for the later pixel asserts; quality
        // 100 is ignored for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routing looks only at the suffix, so /gifs/g1.gif and /live/l1.gif both get the
                // GIF and every other path gets the PNG.
                if (request.getPath().endsWith(".gif")) {
                    return new MockResponse().setHeader("Content-Type", "image/gif").setBody(new Buffer().write(GIF));
                }
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Each round runs the tasks already posted to the main looper, checks the condition, then
     * sleeps 20 ms of real time so worker threads can progress, then advances the looper clock 100
     * ms so delayed tasks fire. With 300 rounds that is at least 6 s of real sleep and 30 s of
     * looper time before failing.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        fail("timed out waiting for " + what);
    }

    @Test
    public void wallpaperViewer() throws Exception {
        String url = server.url("/walls/w1.png").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperViewerActivity.class)
                .putExtra("wallpaperUrl", url).putExtra("wallpaperAuthor", "Ann");
        ActivityController<WallpaperViewerActivity> c = Robolectric.buildActivity(WallpaperViewerActivity.class, intent).setup();
        WallpaperViewerActivity a = c.get();
        // A non-null bitmap is the viewer's sign that the download and decode finished.
        waitFor("image", () -> a.wallpaperBitmap != null);
        assertEquals(View.VISIBLE, a.binding.controlsLayout.getVisibility());
        assertEquals("By Ann", a.binding.title.getText().toString());

        a.binding.addRemoveFavorite.performClick();
        // The number passed to isFavorite differs per viewer: 1 here, 3 for the GIF viewer and 2
        // for the live viewer.
        assertTrue(FavoritesStore.isFavorite(a.appContext, 1, url));

        // share: let the chooser resolve, as it does on a device
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "ChooserActivity";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), info);
        // With index 1 the runnable takes the share path, as the chooser assertions below show.
        new app.viewer.ViewerActionRunnable(a, 1).run();
        waitFor("share intent", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT; a content scheme means the file
        // was exposed through FileProvider, which is why setUp clears its root cache.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // download (after-ad job)
        WallpaperViewerActivity.startDownload(a, url);
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "vaporwave_wallpapers");
        // listFiles returns null until the directory exists, hence the null check; the dialog
        // check makes sure the download has fully finished rather than just created the file.
        waitFor("saved png", () -> dir.listFiles() != null && dir.listFiles().length > 0 && !a.progressDialog.isDialogShowing());

        // info sheet palette
        a.infoDialog.show(a.wallpaperBitmap, url, "Ann", null, false);
        waitFor("palette", () -> {
            // The palette list is the RecyclerView in the info sheet; a non-empty adapter means
            // palette generation ran on the bitmap.
            RecyclerView rv = (RecyclerView) a.infoDialog.binding.first;
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        // set as wallpaper, lock screen, normal
        WallpaperViewerActivity.showWallpaperOptions(a, url);
        // The sheet shows synchronously, so no wait is needed here.
        assertTrue(a.optionsSheet.isShowing());
        ((View) a.optionsSheet.binding.fifth).performClick();
        // Clicking the fifth option selects index 2, which the following asserts show as lock
        // screen only.
        assertEquals(2, a.optionsSheet.selectedIndex);
        ((View) a.optionsSheet.binding.sixth).performClick(); // normal: cropped to the screen
        org.robolectric.shadows.ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(a));
        waitFor("lock wallpaper", () -> wm.getBitmap(WallpaperManager.FLAG_LOCK) != null);
        // Only the lock target is set; the home screen bitmap stays empty.
        assertNull(wm.getBitmap(WallpaperManager.FLAG_SYSTEM));
        Bitmap lock = wm.getBitmap(WallpaperManager.FLAG_LOCK);
        // the served image centre-cropped: its red left half, its blue right half
        assertEquals(0xFFCC3322, lock.getPixel(0, lock.getHeight() / 2));
        assertEquals(0xFF336699, lock.getPixel(lock.getWidth() - 1, lock.getHeight() / 2));

        // Running the lifecycle to destroy releases the activity before the next test.
        c.pause().stop().destroy();
    }

    @Test
    public void gifViewer() throws Exception {
        String url = server.url("/gifs/g1.gif").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GIFWallpaperViewerActivity.class)
                .putExtra("wallpaperUrl", url);
        ActivityController<GIFWallpaperViewerActivity> c = Robolectric.buildActivity(GIFWallpaperViewerActivity.class, intent).setup();
        GIFWallpaperViewerActivity a = c.get();
        // A non-null animator marks that the GIF was fetched and decoded.
        waitFor("gif", () -> a.gifAnimator != null);
        a.views.addRemoveFavorite.performClick();
        assertTrue(FavoritesStore.isFavorite(a.appContext, 3, url));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "ChooserActivity";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), info);
        ((View) a.navigationButtons.tertiary).performClick();
        waitFor("gif share", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        // Waits for the share progress dialog to close so it cannot overlap the live wallpaper
        // flow below.
        waitFor("share dialog closed", () -> !a.progressDialog.isDialogShowing());
        // the preview drawable, decoded by the shadow
        assertEquals(2, a.gifDrawable.getNumberOfFrames());
        // Seeking frame 1 then frame 0 checks both frames decode independently, white then black.
        assertEquals(0xFFFFFFFF, a.gifDrawable.seekToFrameAndGet(1).getPixel(0, 0));
        assertEquals(0xFF000000, a.gifDrawable.seekToFrameAndGet(0).getPixel(0, 0));
        // set as live wallpaper: no ad loaded, so straight to download, timing, GIF -> MP4, picker
        ((View) a.navigationButtons.secondary).performClick();
        waitFor("picker", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertPicker(shadowOf(a).getNextStartedActivity(), "gif_to_video_cache.mp4");
        assertEquals(10f, a.frameRate, 0.01f); // 2 frames in 200 ms
        // keyFrameInterval is checked as a fixed value alongside the frame rate the conversion
        // derived.
        assertEquals(3f, a.keyFrameInterval, 0.01f);
        c.pause().stop().destroy();
    }

    /**
     * Checks the picker intent names VideoLiveWallpaperService and that the path stored under
     * videoLiveWallpaperPath is a non-empty file with the expected name; each viewer writes its
     * own file name.
     */
    static void assertPicker(Intent picker, String mp4Name) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new android.content.ComponentName(RuntimeEnvironment.getApplication(),
                        maa.vaporwave_wallpaper.utils.videolivewallpaper.VideoLiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        File mp4 = new File(SPUtils.getInstance().getString("videoLiveWallpaperPath"));
        assertEquals(mp4Name, mp4.getName());
        assertTrue(mp4.length() > 0);
    }

    @Test
    public void liveViewer() throws Exception {
        String url = server.url("/live/l1.gif").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveWallpaperViewerActivity.class)
                .putExtra("wallpaperUrl", url);
        ActivityController<LiveWallpaperViewerActivity> c = Robolectric.buildActivity(LiveWallpaperViewerActivity.class, intent).setup();
        LiveWallpaperViewerActivity a = c.get();
        // The live viewer signals a finished load by making its controls visible.
        waitFor("gif", () -> a.views.controlsLayout.getVisibility() == View.VISIBLE);
        a.views.favoriteButton.performClick();
        assertTrue(FavoritesStore.isFavorite(a.appContext, 2, url));
        assertEquals(2, a.liveWallpaperDrawable.getNumberOfFrames());
        // set as live wallpaper: no ad loaded, so straight to download, timing, GIF -> MP4, picker
        ((View) a.views.setAsWallpaperButton).performClick();
        waitFor("picker", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertPicker(shadowOf(a).getNextStartedActivity(), "vw_live_wallpapers_shared.mp4");
        assertEquals(10f, a.frameRate, 0.01f);
        assertEquals(3f, a.keyFrameInterval, 0.01f);
        // engine plays the stored file
        maa.vaporwave_wallpaper.utils.videolivewallpaper.VideoLiveWallpaperService service =
                Robolectric.setupService(maa.vaporwave_wallpaper.utils.videolivewallpaper.VideoLiveWallpaperService.class);
        // The engine from onCreateEngine is cast to reach its player field.
        videowallpaper.VideoLiveWallpaperEngine engine = (videowallpaper.VideoLiveWallpaperEngine) service.onCreateEngine();
        // A SurfaceTexture backs a real Surface so the player has somewhere to render.
        android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
        android.view.Surface surface = new android.view.Surface(texture);
        // A minimal holder: it reports a 100x100 frame and the surface; every other method is a
        // no-op since the engine only needs those two.
        android.view.SurfaceHolder holder = new android.view.SurfaceHolder() {
            public void addCallback(Callback callback) {}
            public void removeCallback(Callback callback) {}
            public boolean isCreating() { return false; }
            public void setType(int type) {}
            public void setFixedSize(int width, int height) {}
            public void setSizeFromLayout() {}
            public void setFormat(int format) {}
            public void setKeepScreenOn(boolean screenOn) {}
            public android.graphics.Canvas lockCanvas() { return null; }
            public android.graphics.Canvas lockCanvas(android.graphics.Rect dirty) { return null; }
            public void unlockCanvasAndPost(android.graphics.Canvas canvas) {}
            public android.graphics.Rect getSurfaceFrame() { return new android.graphics.Rect(0, 0, 100, 100); }
            public android.view.Surface getSurface() { return surface; }
        };
        // The player must exist as soon as onSurfaceCreated returns.
        engine.onSurfaceCreated(holder);
        assertNotNull(engine.player);
        // Idling runs the prepare and play work the engine posted to the main looper before the
        // playback asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(engine.player.getPlayWhenReady());
        assertEquals(androidx.media3.common.Player.REPEAT_MODE_ALL, engine.player.getRepeatMode());
        // The played URI is the same file the picker step stored, so the engine reads the shared
        // preference rather than a fixed path.
        assertEquals(Uri.fromFile(new File(SPUtils.getInstance().getString("videoLiveWallpaperPath"))), engine.player.getCurrentMediaItem().localConfiguration.uri);
        // Releases the player so it does not outlive the test.
        engine.onSurfaceDestroyed(holder);
    }

    @Test
    public void adPaths() throws Exception {
        String url = server.url("/walls/w2.png").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperViewerActivity.class)
                .putExtra("wallpaperUrl", url).putExtra("wallpaperAuthor", "Bo");
        ActivityController<WallpaperViewerActivity> viewer = Robolectric.buildActivity(WallpaperViewerActivity.class, intent).setup();
        WallpaperViewerActivity a = viewer.get();
        waitFor("image", () -> a.wallpaperBitmap != null);
        ((View) a.actionButtons.secondary).performClick();
        waitFor("options sheet after ad", () -> a.optionsSheet.isShowing());
        ((View) a.actionButtons.primary).performClick();
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "vaporwave_wallpapers");
        waitFor("download after ad", () -> dir.listFiles() != null && dir.listFiles().length > 0);
        waitFor("dialogs closed", () -> !a.progressDialog.isDialogShowing());
        // The sheet is dismissed so the rate prompt opened next is the only dialog showing.
        a.optionsSheet.dismiss();
        // With index 0 the runnable opens the rate prompt, as the next assert shows.
        new app.viewer.ViewerActionRunnable(a, 0).run();
        assertTrue(a.rateDialog.dialog.isShowing());
        ((View) a.rateDialog.binding.second).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
        assertTrue(SPUtils.getInstance().getBoolean("isRated"));

        // Clearing isRated again means the hidden prompt below can only come from the destroyed
        // activity, not from the flag.
        SPUtils.getInstance().put("isRated", false);
        viewer.destroy(); // e.g. a rotation: destroyed without finishing, the prompt is not shown
        new app.viewer.ViewerActionRunnable(a, 0).run();
        assertFalse(a.rateDialog.dialog.isShowing());
    }
}
