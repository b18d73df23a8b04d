/*
 * Captures the generic type ArrayList<FavoriteSong> so Gson can rebuild the radio song list in
 * addRadioSong.
 */
package maa.vaporwave_wallpaper.utils.favoriteutility;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RadioSongListToken extends TypeToken<ArrayList<FavoriteSong>> {
    public RadioSongListToken() {}
}
