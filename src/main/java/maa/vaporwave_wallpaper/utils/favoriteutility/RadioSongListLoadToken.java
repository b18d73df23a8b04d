/*
 * Captures the generic type ArrayList<FavoriteSong> so Gson can rebuild the radio song list read
 * by getRadioSongs.
 */
package maa.vaporwave_wallpaper.utils.favoriteutility;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RadioSongListLoadToken extends TypeToken<ArrayList<FavoriteSong>> {
    public RadioSongListLoadToken() {}
}
