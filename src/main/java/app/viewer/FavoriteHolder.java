/*
 * Wraps a FavoriteActivity so the viewers' favorite toggles can reach it and reload its list.
 */
package app.viewer;

import maa.vaporwave_wallpaper.ui.activities.FavoriteActivity;

public final class FavoriteHolder {
    public final FavoriteActivity activity;

    public FavoriteHolder(FavoriteActivity favoriteActivity) {
        activity = favoriteActivity;
    }
}
