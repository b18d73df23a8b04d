/*
 * Runs the app from the splash screen to a visible main screen and starts the radio service it
 * requested against a local ICY stream. It then lets the screen run for about five seconds of
 * looper and wall-clock time and saves the drawn decor view as a PNG. It makes no assertions: it
 * fails only if a step throws or the list never fills.
 */
package maa.vaporwave_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.SplashScreenActivity;
import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;
import stubhost.IcyStreamHost;

/**
 * Starts the app under Robolectric through its launcher, with the category lists from the stub
 * host and the radio from the stub stream host, and writes a picture of the main screen to target/start-screen.png (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends StubbedAppTest {

    @Test
    public void start() throws Exception {
        IcyStreamHost radio = new IcyStreamHost(0);
        // The radio base URL comes from this system property, which is set to the port the stream
        // host actually bound.
        System.setProperty("radio.base.url", "http://127.0.0.1:" + radio.port() + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Robolectric starts no service by itself: run the radio service the screen asked for.
        Intent radioStart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(RadioStatusService.class, radioStart).create().startCommand(0, 1);
        RecyclerView list = main.findViewById(R.id.wallpapersList);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItemCount() > 0);
        // Both steps are needed: idleFor runs main-looper work due in each 50 ms, and the sleep
        // gives background threads real time to deliver.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = main.getWindow().getDecorView();
        // Sized from the laid-out decor view, which follows the qualifiers: 360x640 dp at xhdpi
        // (2x) is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
        radio.close();
    }
}
