package model;

import java.util.Objects;

/**
 * One entry of a category list: the media URL (image, GIF, live wallpaper or ringtone) and its
 * title. Gson fills the fields by name from the category JSON.
 */
public final class RemoteMedia {

    private String url;
    private String title;

    public RemoteMedia(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RemoteMedia)) {
            return false;
        }
        RemoteMedia media = (RemoteMedia) other;
        return Objects.equals(url, media.url) && Objects.equals(title, media.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, title);
    }
}
