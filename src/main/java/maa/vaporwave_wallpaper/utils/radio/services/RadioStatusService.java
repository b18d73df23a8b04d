/*
 * Foreground service that streams the saved radio station and reports its state on the EventBus.
 * onCreate builds a RadioPlayer and the shared static ExoPlayer, starts the station stored in the
 * currentRadioStationURL preference, and registers for network changes and bus events.
 * onStartCommand then makes the service foreground with a placeholder "connecting" notification
 * under id 1250. setupNotification builds a PlayerNotificationManager for the same player under
 * that id. Bus subscribers answer metadata and status requests and apply play or pause commands. A
 * network reconnection restarts the station, and shutdown releases everything and ends the
 * process.
 */
package maa.vaporwave_wallpaper.utils.radio.services;

import radioplayer.RadioPlayer;
import radioplayer.RadioPlayerListener;
import radioplayer.RadioStations;

import radioevents.RadioControlEvent;
import radioevents.RadioMetadataEvent;
import radioevents.RadioMetadataRequestEvent;
import radioevents.RadioPlaybackEvent;
import radioevents.RadioStatusRequestEvent;

import common.SystemServices;

import radionotification.NotificationChannels;
import radionotification.PlayerNotificationListener;
import radionotification.RadioDescriptionAdapter;
import radionotification.ServiceForegroundHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerNotificationManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;

import maa.vaporwave_wallpaper.R;

/**
 * A Foreground Service that plays the selected radio station and keeps its media notification.
 */
@UnstableApi
public class RadioStatusService extends Service implements NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Set in onCreate. Several handlers return early while it is null; the actual ExoPlayer sits
     * in the static RadioPlayer.player.
     */
    public RadioPlayer radioPlayer;
    /**
     * Built the first time setupNotification runs and reused on later calls.
     */
    public PlayerNotificationManager notificationManager;

    /**
     * Read from preferences in onCreate. onConnected replays it, and metadata replies report it.
     */
    public String stationUrl;

    /**
     * Reset to null in onCreate and sent, together with artist, in every metadata reply.
     */
    public String title;
    public String artist;

    /**
     * Broadcasts the current radio playback status on the event bus so that UI components
     * can react and update their state.
     *
     * @param radioStatusCode The status code.
     */
    public static void postStatus(int radioStatusCode) {
        // This class sends 2 when the player is playing, 3 when it is not, and 4 once the
        // notification is set up.
        EventBus.getDefault().post(new RadioPlaybackEvent(radioStatusCode));
    }

    /**
     * Releases the player, unregisters the listeners, stops the service and ends the process.
     */
    public final void shutdown() {
        // The player is released only when this service created a RadioPlayer. Nulling the static
        // field keeps the other handlers from using the released player.
        if (radioPlayer != null) {
            ExoPlayer player = RadioPlayer.player;
            if (player != null) {
                player.release();
                RadioPlayer.player = null;
            }
        }

        // Undoes the network and bus registrations made in onCreate.
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
        // Unregister from the event bus to prevent memory leaks
        EventBus.getDefault().unregister(this);

        // Leave the foreground state and remove the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ServiceForegroundHelper.removeForeground(this);
        } else {
            stopForeground(true);
        }

        // Stop the service instance
        stopSelf();

        // Stop the service by class
        ServiceUtils.stopService(RadioStatusService.class);

        // Any exception thrown while ending the process is logged and swallowed.
        try {
            // Exit the app/process completely
            Process.killProcess(Process.myPid());
            AppUtils.exitApp();
        } catch (Exception e) {
            Log.w("ServiceCleanup", "Failed to exit app cleanly", e);
        }
    }


    /**
     * The channel is created only on API 26 and up. Creating a channel that already exists only
     * updates it, so the calls from both onCreate and onStartCommand do not duplicate it.
     */
    public final void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannels.createRadioChannel();
            channel.setDescription(StringUtils.getString(R.string.media_playback_controls));
            NotificationManager mNotificationManager =
                    (NotificationManager) SystemServices.getNotificationService(this);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    public final void setupNotification() {
        if (notificationManager == null) {
            // Uses notification id 1250 and channel RadioForegroundChannelID, the same id and
            // channel string as the foreground notification posted in onStartCommand.
            Context context = this.getApplicationContext();

            // Set up notification manager for ExoPlayer
            notificationManager =
                    new  PlayerNotificationManager.Builder(context, 1250, "RadioForegroundChannelID")
                            .setMediaDescriptionAdapter(
                                    new RadioDescriptionAdapter(this))
                            .setNotificationListener(new PlayerNotificationListener(this)).build();

            // Every action is turned off here, and play/pause is turned back on just below; that
            // re-enable also runs on later calls, when the manager already exists.
            notificationManager.setUsePreviousAction(false);
            notificationManager.setUseNextAction(false);
            notificationManager.setUseStopAction(false);
            notificationManager.setUsePlayPauseActions(false);
            notificationManager.setVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.setColorized(true);
            notificationManager.setColor(ColorUtils.getColor(R.color.windows_grey));
            notificationManager.setUseChronometer(true);
            notificationManager.setSmallIcon(R.drawable.ic_radio_white);
            // Binds the notification to the static ExoPlayer created in onCreate.
            notificationManager.setPlayer(RadioPlayer.player);
        }

        if (notificationManager != null) {
            notificationManager.setUsePlayPauseActions(true);
        }

        // Status 4 is posted on every call, including calls that reuse the existing manager.
        postStatus(4);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

    @Override
    public final void onConnected(NetworkUtils.NetworkType networkType) {
        if (radioPlayer != null) {
            Player player = RadioPlayer.player;
            // Does nothing if the stream is already playing, so a network change during playback
            // does not restart it; otherwise the saved URL is played again.
            if (player != null && player.isPlaying()) {
                return;
            }
            Log.i("RadioStatusService", "Network connected, retrying radio playback...");
            radioPlayer.playStation(stationUrl);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("NotificationDebug", "onStartCommand from notification");
        // Makes sure the channel exists before the foreground notification is built and posted.
        createChannel();

        Notification notification;
        // Both branches build the same ongoing "connecting" notification. Below API 26 the compat
        // builder ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = NotificationChannels.createBuilder(this)
                    .setContentTitle(StringUtils.getString(R.string.app_name))
                    .setContentText(StringUtils.getString(R.string.connecting_to_radio))
                    .setSmallIcon(R.drawable.ic_radio_white)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true) // So user can't swipe it away
                    .build();
        } else {
            // Build the notification
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "RadioForegroundChannelID");
            notificationBuilder.setContentTitle(StringUtils.getString(R.string.app_name));
            notificationBuilder.setContentText(StringUtils.getString(R.string.connecting_to_radio));
            notificationBuilder.setSmallIcon(R.drawable.ic_radio_white);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            // Ongoing flag
            notificationBuilder.setOngoing(true);
            notification = notificationBuilder.build();
        }

        // Start as a foreground service
        startForeground(1250, notification);

        // Don't restart the service if the system kills it
        return START_NOT_STICKY;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i("NotificationDebug", "onCreate from notification");
        // Metadata starts empty, so replies sent before anything sets these fields carry nulls.
        title = null;
        artist = null;

        NetworkUtils.registerNetworkStatusChangedListener(this);

        // Falls back to the first built-in station when no URL has been saved.
        stationUrl = SPUtils.getInstance().getString(
                "currentRadioStationURL", RadioStations.urls[0]);

        Context context = this.getApplicationContext();
        RadioPlayer player = new RadioPlayer();
        player.started = false;
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        // The ExoPlayer is kept in a static field of RadioPlayer and shared by every handler here
        // and by setupNotification.
        RadioPlayer.player = new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build();
        // The true flag lets ExoPlayer manage audio focus itself for this music playback.
        RadioPlayer.player.setAudioAttributes(audioAttributes, true);
        // The listener is attached before playStation, so it sees the first state changes of the
        // stream, and it holds both this RadioPlayer and the service.
        RadioPlayer.player.addListener(new RadioPlayerListener(player, this));
        this.radioPlayer = player;
        player.playStation(stationUrl);

        // Bus registration comes after this, so bus requests are only handled once the player and
        // the station URL are set.
        createChannel();

        // Register with the event bus to receive control and request events
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        // Call shutdown here to ensure resources are released when the system destroys the service
        shutdown();
        super.onDestroy();
    }

    @Override
    public final void onDisconnected() {
        // Only logs; playback is retried from onConnected when the network returns.
        Log.i("RadioStatusService", "Network disconnected,...");
    }

    @Subscribe
    public void onRadioMetadataRequestEvent(RadioMetadataRequestEvent event) {
        // Replies with the current URL, title and artist, any of which may be null.
        EventBus.getDefault().post(new RadioMetadataEvent(stationUrl, title, artist));
    }

    /**
     * gives the requesting radio station playback status
     * @param event request for current playback status
     */
    @Subscribe
    public void onRadioStatusRequestEvent(RadioStatusRequestEvent event)
    {
        if (radioPlayer != null) {
            Player player = RadioPlayer.player;
            // isPlaying is false while paused or buffering, so status 3 covers those cases as well
            // as a missing player. No reply is posted while radioPlayer is null.
            postStatus(player != null && player.isPlaying() ? 2 : 3);
        }
    }

    /**
     * plays or pauses the radio as requested
     * @param event radio control event to be handled
     */
    @Subscribe
    public void onRadioControlEvent(RadioControlEvent event) {
        if (radioPlayer == null) return;

        // If playing = true then we play the radio
        if (event.playing) {
            Player player = RadioPlayer.player;
            if (player != null && !player.isPlaying()) {
                RadioPlayer.player.play();
            }
            // In both branches the notification is re-bound to the current static player, even
            // when play or pause was skipped because the state already matched.
            if (notificationManager != null) notificationManager.setPlayer(RadioPlayer.player);
        }
        else {
            Player player = RadioPlayer.player;
            if (player != null && player.isPlaying()) {
                RadioPlayer.player.pause();
            }
            if (notificationManager != null) notificationManager.setPlayer(RadioPlayer.player);
        }
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Call the application-wide shutdown when the user swipes the app away.
        shutdown();
        super.onTaskRemoved(rootIntent);
    }

}
