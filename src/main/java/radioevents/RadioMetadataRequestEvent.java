package radioevents;

/**
 * Asks the radio service to post a RadioMetadataEvent.
 */
public class RadioMetadataRequestEvent {
}
