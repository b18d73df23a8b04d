package maa.vaporwave_wallpaper.utils.favoriteutility;

/**
 * Songs are matched by id, so a stored song must have a non-null id.
 */
public final class FavoriteSong {
    public String id;
    public String title;
}
