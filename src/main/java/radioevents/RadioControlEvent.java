package radioevents;

/**
 * Posted by the main screen's play/pause button; the radio service plays when playing is true and
 * pauses otherwise.
 */
public class RadioControlEvent {
    public final boolean playing;

    public RadioControlEvent(boolean playing) {
        this.playing = playing;
    }
}
