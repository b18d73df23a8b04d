package radioevents;

/**
 * The station being played (its stream URL) and the title and artist the stream last announced;
 * title and artist are null until the stream sends them.
 */
public class RadioMetadataEvent {
    public final String stationId;
    public final String title;
    public final String artist;

    public RadioMetadataEvent(String stationId, String title, String artist) {
        this.stationId = stationId;
        this.title = title;
        this.artist = artist;
    }
}
