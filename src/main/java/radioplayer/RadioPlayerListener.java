/*
 * Bridges ExoPlayer callbacks to the radio service. Playback state, the playing flag and errors
 * become status codes sent through RadioStatusService.postStatus. ICY stream titles are written
 * into the service's title and artist fields, then the notification is refreshed and a
 * RadioMetadataEvent goes out on the default EventBus, so the notification adapter and event
 * subscribers read what this listener last set.
 */
package radioplayer;

import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;
import radioevents.RadioMetadataEvent;

/**
 * Follows the radio player: posts the service's status codes (0 buffering, 2 playing, 3 not
 * playing; the notification set-up on ready posts 4) and takes title and artist from the stream's
 * ICY metadata ("Artist - Title").
 */
@UnstableApi
public class RadioPlayerListener implements Player.Listener {

    public final RadioPlayer radioPlayer;
    public final RadioStatusService service;

    public RadioPlayerListener(RadioPlayer radioPlayer, RadioStatusService service) {
        this.radioPlayer = radioPlayer;
        this.service = service;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Only buffering, ready and ended are mapped; STATE_IDLE posts nothing here.
        if (playbackState == Player.STATE_BUFFERING) {
            RadioStatusService.postStatus(0);
        } else if (playbackState == Player.STATE_READY) {
            // The player returns to READY after each rebuffer, so setupNotification runs every
            // time the stream becomes ready, not only once.
            service.setupNotification();
        } else if (playbackState == Player.STATE_ENDED) {
            RadioStatusService.postStatus(3);
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // This callback and onPlaybackStateChanged can both fire for one change. When the stream
        // ends, for example, code 3 is posted twice.
        RadioStatusService.postStatus(isPlaying ? 2 : 3);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Any playback error is reported as not playing; the error itself is not passed on.
        RadioStatusService.postStatus(3);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // One Metadata block may hold several entries, and each IcyInfo with a title is handled in
        // turn, so one block can post more than one event.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (!(entry instanceof IcyInfo) || ((IcyInfo) entry).title == null) {
                continue;
            }
            String streamTitle = ((IcyInfo) entry).title.trim();
            // "Artist - Song" gives artist "Artist" and title "Song". "Song" alone gives a null
            // artist and title "Song". Only the first " - " splits, so "A - B - C" gives artist
            // "A" and title "B - C".
            int separator = streamTitle.indexOf(" - ");
            String artist = separator >= 0 ? streamTitle.substring(0, separator).trim() : null;
            // The +3 skips the three characters of " - ".
            String title = separator >= 0 ? streamTitle.substring(separator + 3).trim() : streamTitle;
            // Streams may repeat the same title in every metadata block: only a change is posted.
            if (title.equals(service.title) && Objects.equals(artist, service.artist)) {
                continue;
            }
            // The fields are set before invalidate so that the rebuilt notification reads the new
            // values through RadioDescriptionAdapter.
            service.artist = artist;
            service.title = title;
            // The null check lets metadata that arrives while no notification manager exists still
            // update the fields and post the event.
            if (service.notificationManager != null) {
                service.notificationManager.invalidate();
            }
            EventBus.getDefault().post(new RadioMetadataEvent(service.stationUrl, service.title, service.artist));
        }
    }
}
