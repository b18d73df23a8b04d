package maa.vaporwave_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import api.ApiClient;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.SplashScreenActivity;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubhost.StubHost;

/** Starts the stub file host and points the app's Retrofit seam at it. */
public abstract class StubbedAppTest {

    protected StubHost host;

    @Before
    public void startHost() throws Exception {
        host = new StubHost().start();
        ApiClient.retrofit = new Retrofit.Builder()
                .baseUrl(host.base() + "/")
                .client(host.rewritingClient())
                .addConverterFactory(GsonConverterFactory.create())
                // On a device Retrofit answers on the main thread; under Robolectric it must be told.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    @After
    public void stopHost() throws Exception {
        ApiClient.retrofit = null;
        host.stop();
    }

    /** Starts the main screen as the launcher does: the splash screen, then the screen it starts. */
    protected static ActivityController<MainActivity> launchMain() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** As above, for up to the given seconds, with the looper's clock running (players, ad SDK timers). */
    public static void waitUntil(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
