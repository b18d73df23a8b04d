package radioplayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The radio stations offered in settings: display names (entries, and labels for the spinner) and
 * their stream URLs (urls), index for index.
 * <p>
 * The streams are served from BASE_URL, read from the system property "radio.base.url" (default
 * http://127.0.0.1:8765/), so runs and tests can point every station at a local stream host.
 */
public final class RadioStations {

    public static final String BASE_URL = withSlash(System.getProperty("radio.base.url", "http://127.0.0.1:8765/"));

    public static final String[] entries = {"Vaporwave", "Synthwave", "Lo-fi"};

    public static final List<String> labels = Collections.unmodifiableList(Arrays.asList(entries));

    public static final String[] urls = {
            BASE_URL + "vaporwave",
            BASE_URL + "synthwave",
            BASE_URL + "lofi"
    };

    private RadioStations() {
    }

    /**
     * @return the display name of the station with this stream URL, or the URL itself when it is
     * not one of the stations
     */
    public static String stationName(String url) {
        int index = Arrays.asList(urls).indexOf(url);
        return index >= 0 ? entries[index] : url;
    }

    private static String withSlash(String base) {
        return base.endsWith("/") ? base : base + "/";
    }
}
