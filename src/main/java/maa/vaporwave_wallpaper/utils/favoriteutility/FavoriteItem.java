/*
 * Immutable favourite entry, matched by key and shown by label.
 */
package maa.vaporwave_wallpaper.utils.favoriteutility;

public final class FavoriteItem {
    public final String key;
    public final String label;

    public FavoriteItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
