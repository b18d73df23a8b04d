package bindings;

import android.view.View;

/**
 * Views of the favorites screen (activity_favorite): the empty-state wrapper, the title, the
 * categories wrapper and the list.
 */
public final class FavoriteViews {
    public View resultLayoutWrapper;
    public View title;
    public View categoriesWrapper;
    public View wallpapersList;
}
