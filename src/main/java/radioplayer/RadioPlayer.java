package radioplayer;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Plays one radio stream at a time on the shared ExoPlayer that RadioStatusService builds.
 */
@UnstableApi
public class RadioPlayer {

    /**
     * Built and released by RadioStatusService; null while no service runs.
     */
    public static ExoPlayer player;

    /**
     * True once a station has been handed to the player.
     */
    public boolean started;

    /**
     * Replaces whatever is playing with the stream at url and starts it as soon as it is ready.
     */
    public void playStation(String url) {
        if (player == null) {
            return;
        }
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
        started = true;
    }
}
