package maa.vaporwave_wallpaper.utils.favoriteutility;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures the generic type ArrayList<FavoriteItem> so Gson can rebuild category favourite lists.
 */
class CategoryItemListToken extends TypeToken<ArrayList<FavoriteItem>> {
    public CategoryItemListToken() {}
}
