package maa.vaporwave_wallpaper.utils.favoriteutility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps favourites in a private SharedPreferences file, with each list stored as one Gson JSON
 * string. Category lists use the key "favorites_" plus the category number; radio songs share one
 * "favorites_radio_songs" key. Each change reads the whole list, edits it in memory and writes the
 * whole list back. Items are matched by key and songs by title.
 */
public abstract class FavoritesStore {
    private static final String PREFS_NAME = "wallpaper_favorites";
    private static final String KEY_PREFIX = "favorites_";
    public static final Gson gson = new Gson();

    public static ArrayList<FavoriteItem> getFavorites(Context context, int category) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The category number is appended to the prefix, so category 3 reads "favorites_3".
        String json = prefs.getString(KEY_PREFIX.concat(String.valueOf(category)), null);
        if (json != null) {
            Type type = new CategoryItemListToken().getType();
            return gson.fromJson(json, type);
        }
        // A category that has never been saved yields a new empty, modifiable list.
        return new ArrayList<>();
    }

    public static void addFavorite(Context context, int category, FavoriteItem item) {
        ArrayList<FavoriteItem> favorites = getFavorites(context, category);

        String key = item.key;
        int size = favorites.size();
        // An item whose key is already stored causes a return with no write, so each key appears
        // at most once per category.
        for (int i = 0; i < size; i++) {
            FavoriteItem fav = favorites.get(i);
            // Stored items must have non-null keys, since the stored key is the receiver of
            // equals.
            if (fav.key.equals(key)) return;
        }

        favorites.add(item);

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        String json = gson.toJson(favorites);

        editor.putString(KEY_PREFIX.concat(String.valueOf(category)), json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getFavorites already sees the new list.
        editor.apply();
    }

    public static void removeFavorite(Context context, int category, FavoriteItem item) {
        ArrayList<FavoriteItem> favorites = getFavorites(context, category);
        // Only the first item with a matching key is removed, and the list is rewritten even when
        // nothing matched.
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).key.equals(item.key)) {
                favorites.remove(i);
                break;
            }
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        String json = gson.toJson(favorites);

        editor.putString(KEY_PREFIX.concat(String.valueOf(category)), json);
        editor.apply();
    }

    /**
     * A linear scan of the stored list, with key comparison as in addFavorite.
     */
    public static boolean isFavorite(Context context, int category, String key) {
        ArrayList<FavoriteItem> favorites = getFavorites(context, category);
        int size = favorites.size();
        for (int i = 0; i < size; i++) {
            FavoriteItem item = favorites.get(i);
            if (item.key.equals(key)) return true;
        }
        return false;
    }

    /**
     * Adds a song to the favorites list, keyed by its title.
     *
     * @return true if already exists, false if added
     */
    public static boolean addRadioSong(Context context, FavoriteSong song) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Radio songs use a fixed key that is not a number, so it cannot clash with a category
        // key.
        String json = prefs.getString("favorites_radio_songs", null);
        ArrayList<FavoriteSong> songs;

        if (json != null) {
            songs = gson.fromJson(json, new RadioSongListToken().getType());
        } else {
            songs = new ArrayList<>();
        }

        int size = songs.size();
        for (int i = 0; i < size; i++) {
            FavoriteSong s = songs.get(i);
            // A stored song with a null title throws here.
            if (s.title.equals(song.title)) {
                return true;
            }
        }

        // Reached only when no stored title matched, so a song is added once per title.
        songs.add(song);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("favorites_radio_songs", gson.toJson(songs));
        editor.apply();
        return false;
    }

    /**
     * Removes the first stored song with the same title.
     */
    public static void removeRadioSong(Context context, FavoriteSong song) {
        ArrayList<FavoriteSong> songs = getRadioSongs(context);
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).title.equals(song.title)) {
                songs.remove(i);
                break;
            }
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("favorites_radio_songs", gson.toJson(songs)).apply();
    }

    /**
     * Reads the same key that addRadioSong and removeRadioSong write, and yields an empty list
     * when nothing is stored.
     */
    public static ArrayList<FavoriteSong> getRadioSongs(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString("favorites_radio_songs", null);
        if (json != null) {
            Type type = new RadioSongListLoadToken().getType();
            return gson.fromJson(json, type);
        }
        return new ArrayList<>();
    }
}
