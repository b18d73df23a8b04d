package radioevents;

/**
 * Asks the radio service to post a RadioPlaybackEvent with its playing state.
 */
public class RadioStatusRequestEvent {
}
