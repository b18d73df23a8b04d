/*
 * Robolectric tests for the radio against a local stream server. RadioStatusService is built by
 * hand from the start intents that MainActivity records, and the tests read the static
 * RadioPlayer.player and the service's foreground notification. Setup points the station base URL
 * at a free port before RadioStations is first used and clears the stored station before each
 * test. After each test, every built service is detached from EventBus and network callbacks and
 * the player is released; the service itself is never destroyed. The cases cover the main screen
 * bar across a rotation, a station picked in settings, and recovery from an unreachable stream.
 */
package maa.vaporwave_wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.SettingsActivity;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteSong;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;
import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;
import radioevents.RadioPlaybackEvent;
import radioplayer.RadioPlayer;
import radioplayer.RadioStations;
import stubhost.IcyStreamHost;

/** The radio service, the main screen's radio bar and the station setting, on the stub stream. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest extends StubbedAppTest {

    /**
     * One server for the whole class, started in startStream and closed in stopStream.
     */
    static IcyStreamHost radio;
    /**
     * Every service built by runService, kept so that retireServices can detach each one.
     */
    final List<RadioStatusService> services = new ArrayList<>();
    /**
     * Playback states, filled only while this test instance is registered on EventBus.
     * Copy-on-write, so additions from posting threads and reads in waitUntil don't clash.
     */
    final List<Integer> states = new CopyOnWriteArrayList<>();
    Application app;

    @BeforeClass
    public static void startStream() throws Exception {
        System.setProperty("radio.base.url", "http://127.0.0.1:" + freePort() + "/");
        // RadioStations reads the property once, when first used: serve wherever it points.
        radio = new IcyStreamHost(URI.create(RadioStations.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopStream() throws Exception {
        radio.close();
    }

    @Before
    public void defaults() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Removing both keys stops any test from inheriting a station chosen by another.
        SPUtils.getInstance().remove("currentRadioStationURL");
        SPUtils.getInstance().remove("currentRadioStationIndex");
    }

    @After
    public void retireServices() {
        // Never destroy the service here: its shutdown ends the process (the test JVM). Detach it.
        for (RadioStatusService service : services) {
            EventBus.getDefault().unregister(service);
            NetworkUtils.unregisterNetworkStatusChangedListener(service);
        }
        services.clear();
        // The player is static, so releasing and nulling it keeps the next test from starting with
        // a player that is still running.
        if (RadioPlayer.player != null) {
            RadioPlayer.player.release();
            RadioPlayer.player = null;
        }
        // Only the unreachable-stream test registers this instance, hence the guard.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onStatus(RadioPlaybackEvent event) {
        states.add(event.state);
    }

    static int freePort() throws Exception {
        // Port 0 makes the OS pick a free port, which is read back before the socket closes.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Robolectric records a service start; the system would then create and start the service. */
    RadioStatusService runService(Intent intent) {
        // create() then startCommand(0, 1) mirror onCreate followed by onStartCommand with flags 0
        // and start id 1.
        RadioStatusService service = Robolectric.buildService(RadioStatusService.class, intent).create().startCommand(0, 1).get();
        services.add(service);
        return service;
    }

    static boolean playing() {
        return RadioPlayer.player != null && RadioPlayer.player.isPlaying();
    }

    @Test
    public void mainScreenRadioBarPlaysPausesSavesAndSurvivesRotation() throws Exception {
        ActivityController<MainActivity> controller = launchMain();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RadioStatusService.class.getName(), start.getComponent().getClassName());
        RadioStatusService service = runService(start);
        Notification connecting = shadowOf(service).getLastForegroundNotification();
        // Before any audio arrives, the foreground notification text is the connecting string.
        assertEquals(app.getString(R.string.connecting_to_radio), connecting.extras.getString(Notification.EXTRA_TEXT));

        MainActivity main = controller.get();
        TextView bar = (TextView) main.nowPlayingBinding.primary;
        View playPause = (View) main.nowPlayingBinding.tertiary;
        // The bar joins the station name, " : ", the title, a bullet and the artist, as the
        // stream's metadata gives them.
        String shown = "Vaporwave : Test Title \u2022 Test Artist";
        waitUntil(30, () -> main.isPlaying && playing() && shown.contentEquals(bar.getText()));
        assertEquals(View.VISIBLE, playPause.getVisibility());
        waitUntil(10, () -> "Test Title".equals(String.valueOf(
                shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE))));
        assertEquals("RadioForegroundChannelID", shadowOf(service).getLastForegroundNotification().getChannelId());

        // Each tap toggles both the screen's flag and the shared player.
        playPause.performClick();
        waitUntil(10, () -> !main.isPlaying && !playing());
        playPause.performClick();
        waitUntil(10, () -> main.isPlaying && playing());

        // Saving twice stores the shown song once, with its date.
        ((View) main.nowPlayingBinding.secondary).performClick();
        ((View) main.nowPlayingBinding.secondary).performClick();
        List<FavoriteSong> songs = FavoritesStore.getRadioSongs(main);
        assertEquals(1, songs.size());
        assertEquals(shown, songs.get(0).title);
        // The date must be two digits, two digits and four digits separated by slashes, then " - "
        // and a two-digit hour and minute.
        assertTrue(songs.get(0).date, songs.get(0).date.matches("\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d"));

        // A rotation recreates the screen: the running service is neither stopped nor started again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RadioStatusService.class);
        // Reporting the service as running is what the recreated screen sees, so it must not start
        // or stop the service.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        controller.recreate();
        MainActivity rotated = controller.get();
        assertNotSame(main, rotated);
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(shadowOf(app).getNextStartedService());
        TextView rotatedBar = (TextView) rotated.nowPlayingBinding.primary;
        waitUntil(10, () -> rotated.isPlaying && playing() && shown.contentEquals(rotatedBar.getText()));
    }

    @Test
    public void stationChosenInSettingsIsPlayedByTheServiceAfterTheRestart() throws Exception {
        MainActivity main = launchMain().get();
        Intent start = shadowOf(app).getNextStartedService();
        main.findViewById(R.id.settingsButton).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView stations = settings.views.radioStationsList.getListView();
        // Finds the entry by its label rather than its position. Clicking it must store urls[2].
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            if ("Lo-fi".equals(String.valueOf(stations.getAdapter().getItem(i)))) {
                stations.performItemClick(null, i, i);
                break;
            }
        }
        assertEquals(RadioStations.urls[2], SPUtils.getInstance().getString("currentRadioStationURL"));

        // The settings screen's restart button starts a new process (System.exit): its service.
        int requests = radio.paths.size();
        // The start intent recorded before the change is reused. The last path being /lofi shows
        // the stored station decides the stream.
        runService(start);
        waitUntil(30, RadioTest::playing);
        assertEquals("/lofi", radio.paths.get(radio.paths.size() - 1));
        assertTrue(radio.paths.size() > requests);
    }

    @Test
    public void unreachableStreamReportsNotPlayingAndANetworkReconnectRetries() throws Exception {
        int port = freePort();
        // A port that nothing listens on makes the stored station unreachable.
        SPUtils.getInstance().put("currentRadioStationURL", "http://127.0.0.1:" + port + "/vaporwave");
        EventBus.getDefault().register(this);
        RadioStatusService service = runService(new Intent(app, RadioStatusService.class));
        // The player error must show up with state 3 reported, and state 2 must not appear while
        // nothing answers.
        waitUntil(30, () -> RadioPlayer.player.getPlayerError() != null && states.contains(3));
        assertFalse(states.contains(2));

        try (IcyStreamHost back = new IcyStreamHost(port)) {
            // A host now answers on the same port. onConnected is called directly, as the network
            // listener would call it.
            service.onConnected(NetworkUtils.NetworkType.NETWORK_WIFI);
            waitUntil(30, () -> playing() && states.contains(2));
            // A reconnect while playing leaves the stream alone.
            int requests = back.paths.size();
            service.onConnected(NetworkUtils.NetworkType.NETWORK_WIFI);
            // One second of wall time gives any reconnect request time to reach the host before
            // the path count is compared.
            long second = System.currentTimeMillis() + 1000;
            waitUntil(5, () -> System.currentTimeMillis() > second);
            assertEquals(requests, back.paths.size());
            assertTrue(playing());
        }
    }
}
