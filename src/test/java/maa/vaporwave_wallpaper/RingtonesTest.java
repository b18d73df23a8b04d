/*
 * Drives the app under Robolectric from the splash screen into the ringtones category and checks
 * preview playback and download against the stub host. openRingtones launches the splash and main
 * screens and waits for a full list in ringtone mode. click lays the list out so row holders
 * exist, then taps one of a row's buttons. waitAdvancing moves the main looper on while polling so
 * the player's callbacks arrive. Playback is read from the static PlayerHolder and RadioPlayer
 * fields, so releasePlayer resets them after every test.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.adapters.MediaAdapter;
import app.ads2.PlayerHolder;
import app.storage.StorageUtils;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.SplashScreenActivity;
import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;
import radioplayer.RadioPlayer;
import stubhost.IcyStreamHost;
import stubhost.StubHost;

/** The ringtones category previews with one shared player and downloads the served file. */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest extends StubbedAppTest {

    /**
     * Set by openRingtones so the teardown can unregister it from the EventBus; it stays null in a
     * test that never opens the screen.
     */
    private MainActivity main;

    @After
    public void releasePlayer() {
        // The bus and the player are static and would outlive this test's application.
        if (main != null && EventBus.getDefault().isRegistered(main)) {
            EventBus.getDefault().unregister(main);
        }
        // Release comes before nulling so the player's resources are freed; clearing currentUrl
        // and listener as well leaves PlayerHolder as a fresh run would find it.
        if (PlayerHolder.player != null) {
            PlayerHolder.player.release();
        }
        PlayerHolder.player = null;
        PlayerHolder.currentUrl = null;
        PlayerHolder.listener = null;
    }

    /** Lays the list out and clicks the given button of a row. */
    private static void click(RecyclerView list, int row, int button) {
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null and the click below throws. The fixed
        // 1080x1920 px size must hold every row a test clicks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
    }

    /** Like waitUntil, with the clock moving: the player's own thread runs on it. */
    private static void waitAdvancing(BooleanSupplier condition) throws InterruptedException {
        waitUntil(() -> {
            // Each poll moves the paused main looper on by 20 ms before checking, so posted and
            // delayed messages due by then run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private String url(int row) {
        // Row 2, for example, gives <base>/audio/MyRingtone_2.wav, the same name the download
        // check saves under.
        return host.base() + "/audio/MyRingtone_" + row + ".wav";
    }

    private static String playing() {
        ExoPlayer player = PlayerHolder.player;
        // Null while no player exists or it is not playing, so comparing with a URL also waits for
        // playback to really start.
        return player != null && player.isPlaying() ? player.getCurrentMediaItem().localConfiguration.uri.toString() : null;
    }

    /** Starts the app through the launcher and opens the ringtones category. */
    private RecyclerView openRingtones() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen starts MainActivity itself; building main from that intent keeps
        // whatever the launcher path put in it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.wallpapersList);
        main.findViewById(R.id.ringtonesCategory).performClick();
        // Waits on all four conditions, because the adapter can be set before the category's items
        // arrive or before the list switches to ringtone mode.
        waitUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == host.itemsPerList
                && ((MediaAdapter) list.getAdapter()).ringtoneMode);
        return list;
    }

    @Test
    public void ringtonesPlayOneAtATimePauseOnSecondClickAndDownloadTheServedFile() throws Exception {
        RecyclerView list = openRingtones();
        click(list, 0, R.id.playPauseButton);
        waitAdvancing(() -> url(0).equals(playing()));
        // Kept to prove that the next row reuses this same instance.
        ExoPlayer player = PlayerHolder.player;

        click(list, 1, R.id.playPauseButton);
        waitAdvancing(() -> url(1).equals(playing()));
        assertSame(player, PlayerHolder.player);

        // A second click on the playing row pauses it.
        click(list, 1, R.id.playPauseButton);
        waitAdvancing(() -> !player.isPlaying());
        // getPlayWhenReady being false marks a user pause, not a stall while buffering.
        assertFalse(player.getPlayWhenReady());

        // The expected path is built before the click so the check reads the exact file the app
        // writes.
        File saved = new File(StorageUtils.getSavePath("MyRingtone_2.wav"));
        click(list, 2, R.id.downloadButton);
        // The click must show the loading dialog at once, before any looper time passes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The result is handed on 1.5 s after the download: the dialog then closes and a toast names the file.
        waitAdvancing(() -> !loading.isShowing());
        // The expected bytes are StubHost.tone of the name's hash ANDed with 0x1ff, which keeps
        // its low nine bits, a value in 0..511. The whole file is compared, so a partial or
        // altered download fails.
        assertArrayEquals(StubHost.tone("MyRingtone_2".hashCode() & 0x1ff), Files.readAllBytes(saved.toPath()));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Saved to " + saved.getAbsolutePath(), toast.getText().toString());
    }

    @Test
    public void ringtonePausesTheRadioAndTheRadioButtonStopsTheRingtone() throws Exception {
        // Port 0 lets the ICY stream host bind any free port; try-with-resources closes it even
        // when an assertion fails.
        try (IcyStreamHost radio = new IcyStreamHost(0)) {
            Application app = RuntimeEnvironment.getApplication();
            SPUtils.getInstance().put("currentRadioStationURL", radio.baseUrl() + "synthwave");
            // Granted before launch so MainActivity already holds the notification permission when
            // it starts the radio service.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            RecyclerView list = openRingtones();
            // The service MainActivity asked for, created as the system would; never destroyed (its shutdown exits).
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(RadioStatusService.class.getName(), start.getComponent().getClassName());
            // startCommand(0, 1) runs onStartCommand with no flags and start id 1, as a first
            // start would.
            RadioStatusService service = Robolectric.buildService(RadioStatusService.class, start).create().startCommand(0, 1).get();
            try {
                // The radio must play first, otherwise the later check that the ringtone paused it
                // proves nothing.
                waitAdvancing(() -> RadioPlayer.player.isPlaying());

                click(list, 0, R.id.playPauseButton);
                waitAdvancing(() -> url(0).equals(playing()) && !RadioPlayer.player.isPlaying());

                // The radio bar's button is looked up inside its wrapper because the list rows use
                // the same playPauseButton id.
                main.findViewById(R.id.radioLayoutWrapper).findViewById(R.id.playPauseButton).performClick();
                waitAdvancing(() -> RadioPlayer.player.isPlaying() && playing() == null);
            } finally {
                // The service is never destroyed, so it is unregistered and the static radio
                // player released by hand; otherwise the next test would inherit both.
                EventBus.getDefault().unregister(service);
                RadioPlayer.player.release();
                RadioPlayer.player = null;
            }
        }
    }
}
