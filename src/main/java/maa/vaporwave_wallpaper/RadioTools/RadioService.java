/*
 * Streams the radio in a service that clients bind to through LocalBinder. play prepares an
 * ExoPlayer source over OkHttp and takes a Wi-Fi lock. pause and stop drop that lock and give up
 * the audio focus that onStartCommand requests. onPlayerStateChanged maps player states to
 * PlaybackStatus values, keeps them in status and posts them on the EventBus; any non-idle state
 * starts a stream-title fetch whose titles reach MainActivity and MediaNotificationManager. Audio
 * focus changes, the becoming-noisy broadcast, unbinding and task removal lead back into pause,
 * stop, resume or stopSelf.
 */
package maa.vaporwave_wallpaper.RadioTools;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;

import okhttp3.OkHttpClient;

import java.util.List;

import maa.vaporwave_wallpaper.MainActivity;
import maa.vaporwave_wallpaper.Utils.stream.StreamTitleFetcher;
import maa.vaporwave_wallpaper.Utils.stream.StreamMetadataListener;
import maa.vaporwave_wallpaper.Utils.stream.UserAgent;

import org.greenrobot.eventbus.EventBus;

public class RadioService extends Service implements Player.EventListener, AudioManager.OnAudioFocusChangeListener{


    /**
     * Set only from onCreate and onPlayerStateChanged, so it mirrors the player's last reported
     * state.
     */
    private String status;
    private final IBinder iBinder = new LocalBinder();
    private AudioManager audioManager;
    private SimpleExoPlayer exoPlayer;
    private WifiManager.WifiLock wifiLock;
    private MediaNotificationManager notificationManager;
    /**
     * URL of the last play call; playOrPause compares against it to decide between toggling and
     * switching, and resume replays it.
     */
    private String streamUrl;
    boolean serviceInUse = false;
    int isFirstTime = 0;

    /**
     * Releasing only a held lock lets pause and stop both run, in any order, without a second
     * release.
     */
    private void wifiLockRelease(){
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only READY with playWhenReady counts; LOADING or PAUSED return false.
     */
    public boolean isPlaying(){
        return status.equals(PlaybackStatus.PLAYING);
    }

    @Override
     public IBinder onBind(Intent intent) {
        serviceInUse = true;
        return iBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        serviceInUse = true;
    }

    /**
     * After the last client unbinds, only an IDLE service stops itself; a loading, playing or
     * paused one keeps running.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        serviceInUse = false;
        if(status.equals(PlaybackStatus.IDLE)) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = new MediaNotificationManager(this);
        // A full-mode lock keeps Wi-Fi active for the stream while the device would otherwise let
        // it sleep; play acquires it.
        wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mcScPAmpLock");
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        exoPlayer =  ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);
        // With the service as listener, onPlayerStateChanged and onPlayerError receive this
        // player's events.
        exoPlayer.addListener(this);
        // Unregistered in onDestroy, matching this registration.
        registerReceiver(becomingNoisyReceiver,
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // isPlaying and onUnbind compare status with these values through equals().
        status = PlaybackStatus.IDLE;
    }

    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pause audio on ACTION_AUDIO_BECOMING_NOISY
            pause();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Request audio focus
        if (TextUtils.isEmpty(intent.getAction())) return START_NOT_STICKY;
        // Only intents with an action reach this request. When focus is denied the player is
        // stopped and paused; when granted nothing more happens, since playback is not started
        // here.
        int result = audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stop();
            exoPlayer.setPlayWhenReady(false);
            Toast.makeText(this, "MUSIC SHOULD STOPPED",Toast.LENGTH_SHORT).show();
        }

        // After the process is killed the system does not recreate the service by itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                exoPlayer.setVolume(0.8f);
                // After a duck the stream is still playing, so only the volume comes back. Otherwise
                // resume prepares the stored URL again rather than continuing the old buffer, and
                // does nothing if no URL has been played yet.
                if (!isPlaying()) {
                    resume();
                }
                break;
            // stop also abandons focus, unlike the transient case below.
            case AudioManager.AUDIOFOCUS_LOSS:
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player or give up focus because
                // playback is likely to resume on the next AUDIOFOCUS_GAIN
                if(isPlaying()) {
                    pauseToPlay();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if(isPlaying()){
                    exoPlayer.setVolume(0.1f);
                }
                break;
            // Unlike GAIN this resumes the prepared source instead of preparing it again, at full
            // volume instead of 0.8.
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                exoPlayer.setPlayWhenReady(true);
                exoPlayer.setVolume(1.0f);
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // pause gives up focus and the Wi-Fi lock first; the receiver registered in onCreate is
        // unregistered just before super.onDestroy.
        pause();
        exoPlayer.a0();
        exoPlayer.removeListener(this);
        exoPlayer.setPlayWhenReady(false);
        stopService(new Intent(this, RadioService.class));
        notificationManager.cancelNotify();
        unregisterReceiver(becomingNoisyReceiver);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task leaves the foreground and clears the notification but does not call
        // stopSelf here.
        super.onTaskRemoved(rootIntent);
        exoPlayer.z();
        notificationManager.cancelNotify();
    }

    //Media player implementation

    public void playOrPause(String url,boolean forcePlay){
        if(streamUrl != null && streamUrl.equals(url) && !forcePlay) {
            if(!isPlaying()) {
                play(streamUrl);
            }
            else{
                pause();
            }
        }
        else{
            if(isPlaying()) {
                pause();
            }
            play(url);
        }
    }

    public void play(String streamUrl) {
        // Stored first, so resume and the next playOrPause see this URL even if preparing fails.
        this.streamUrl = streamUrl;
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        String userAgent = Util.getUserAgent(getApplicationContext(), "rssreadernk");
        // This is the MediaSource representing the media to be played.
        p audioSource = new p.Factory(
                new OkHttpDataSourceFactory(new OkHttpClient(),
                        userAgent, null))
                .createMediaSource(Uri.parse(streamUrl));
        // Prepare the player with the source.
        exoPlayer.prepare(audioSource);
        // Output starts once buffered; onPlayerStateChanged reports LOADING and then PLAYING as
        // the state moves from buffering to ready.
        exoPlayer.setPlayWhenReady(true);
    }

    public void stop(){
        if(exoPlayer != null && exoPlayer.x().getThread().isAlive()) {
            exoPlayer.z();
        }
        // Both stop and pause release focus and the Wi-Fi lock; only pauseToPlay keeps them.
        audioManager.abandonAudioFocus(this);
        wifiLockRelease();
    }

    public void pause(){
        // The prepared source stays, so a READY player now reports PAUSED.
        exoPlayer.setPlayWhenReady(false);
        audioManager.abandonAudioFocus(this);
        wifiLockRelease();
    }

    public void resume(){
        // Does nothing before the first play; afterwards it re-prepares the stored URL rather than
        // continuing.
        if(streamUrl != null){
            play(streamUrl);
        }
    }
    public void pauseToPlay(){
        // Keeps audio focus and the Wi-Fi lock, so a later AUDIOFOCUS_GAIN can resume without
        // requesting them again.
        if(isPlaying()) exoPlayer.setPlayWhenReady(false);
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // READY splits on playWhenReady, so a buffered stream reads as PAUSED after pause and
        // PLAYING otherwise; unknown states fall back to IDLE.
        switch (playbackState) {
            case Player.STATE_READY:
                status = playWhenReady ? PlaybackStatus.PLAYING :
                        PlaybackStatus.PAUSED;
                break;
            case Player.STATE_BUFFERING:
                status = PlaybackStatus.LOADING;
                break;
            case Player.STATE_ENDED:
                status = PlaybackStatus.STOPPED;
                break;
            case Player.STATE_IDLE:
                status = PlaybackStatus.IDLE;
                break;
            default:
                status = PlaybackStatus.IDLE;
                break;
        }
        // Every non-IDLE change, including LOADING, PAUSED and STOPPED, starts another title
        // fetch. The local streamUrl shadows the field and points at a fixed stream, whatever URL
        // play used.
        if(!status.equals(PlaybackStatus.IDLE)) {
            Uri streamUrl = Uri.parse("http://radio.plaza.one/mp3");
            StreamMetadataListener listener = new StreamMetadataListener() {
                @Override
                public void onNewHeaders(String url, List<String> icyNames, List<String> icyUrls,
                                         List<String> icyGenres, List<String> icyBitrates,
                                         List<String> icyDescOrPublics) {

                }
                @Override
                public void onNewStreamTitle(String url, String streamTitle) {
                    // Every new title updates the static view in MainActivity, while one is shown,
                    // and rebuilds the notification.
                    if (MainActivity.songInfo != null) {
                        MainActivity.songInfo.setText(streamTitle);
                    }
                    notificationManager.exoPlayerNotification(getApplicationContext(), exoPlayer, streamTitle);
                }
            };
            StreamTitleFetcher streamTitleFetcher = StreamTitleFetcher.create();
            streamTitleFetcher.setUrl(streamUrl);
            streamTitleFetcher.setListener(listener);
            streamTitleFetcher.setUserAgent(UserAgent.CHROME);
            streamTitleFetcher.fetch();
        }
        // Posted for every change including IDLE, after any fetch has been started.
        EventBus.getDefault().post(status);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only an ERROR event is posted; status keeps its last value.
        EventBus.getDefault().post(PlaybackStatus.ERROR);
    }

    /**
     * Gives bound clients in the same process direct access to this instance.
     */
    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    public void onRepeatModeChanged(int i) {
    }

    public void onShuffleModeEnabledChanged(boolean b) {
    }

    @Override
    public void onLoadingChanged(boolean b) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }
}
