package maa.vaporwave_wallpaper.utils.favoriteutility;

/**
 * Songs are matched by title (the song text), so a stored song must have a non-null title.
 */
public final class FavoriteSong {
    public String title;
    public String date;
}
