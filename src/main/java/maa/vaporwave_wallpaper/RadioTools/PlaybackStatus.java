/*
 * Defines string constants naming radio playback states, each value prefixed with the class name
 * so it stays distinct.
 */
package maa.vaporwave_wallpaper.RadioTools;

public class PlaybackStatus {


    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    /**
     * Package-private like PAUSED and STOPPED, so only code in this package can reference it.
     */
    static final String IDLE = "PlaybackStatus_IDLE";
    public static final String ERROR = "PlaybackStatus_ERROR";
    static final String PAUSED = "PlaybackStatus_PAUSED";
    static final String STOPPED = "PlaybackStatus_STOPPED";

}
