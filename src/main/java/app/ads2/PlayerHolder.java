package app.ads2;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * The one ringtone preview player, shared by every ringtone row and stopped by MainActivity.
 * currentUrl is the ringtone last given to it; listener is the state listener of that ringtone.
 */
public final class PlayerHolder {

    public static ExoPlayer player;
    public static String currentUrl;
    public static Player.Listener listener;
}
