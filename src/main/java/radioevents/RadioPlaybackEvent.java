package radioevents;

/**
 * A radio status code posted by the service and its player listener; states.RadioStates maps it to
 * the main screen's bar state.
 */
public class RadioPlaybackEvent {
    public final int state;

    public RadioPlaybackEvent(int state) {
        this.state = state;
    }
}
