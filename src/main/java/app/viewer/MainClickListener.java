/*
 * Routes clicks on the main screen's controls by the action code given at construction. The radio
 * toggle goes through EventBus as a RadioControlEvent. Favoriting saves the current title with a
 * timestamp through FavoritesStore. The other codes reload the current category or open the
 * search, favorites, toolbox or settings screen. Settings is the fallback for any unknown code.
 */
package app.viewer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.FavoriteActivity;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;
import maa.vaporwave_wallpaper.ui.activities.SettingsActivity;
import maa.vaporwave_wallpaper.ui.activities.ToolboxActivity;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteSong;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

import org.greenrobot.eventbus.EventBus;

import radioevents.RadioControlEvent;

/**
 * Click listener for the main screen controls; the action selects the handled control.
 */
public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    /**
     * @param activity main activity hosting the controls
     * @param type     click handler: 0 radio toggle, 1 favorite song, 2 category reload,
     *                 3 search, 4 favorites, 5 toolbox, else settings
     */
    public MainClickListener(MainActivity activity, int type) {
        this.action = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Ringtone playback is stopped first. The event then asks for the opposite of
                // isPlaying, so while playing it requests a stop and while stopped it requests
                // play.
                activity.stopRingtonePlayback();
                EventBus.getDefault()
                        .post(new RadioControlEvent(
                                !activity.isPlaying));
                break;
            case 1:
                String currentRadioTitle =
                        ((TextView) activity.nowPlayingBinding.primary).getText().toString();
                // The timestamp is month/day/year, then 24-hour time, formatted with the device's
                // default locale.
                String formattedTimestamp =
                        new SimpleDateFormat("MM/dd/yyyy - HH:mm", Locale.getDefault()).format(new Date());
                Context context = activity.appContext;
                FavoriteSong song = new FavoriteSong();
                song.title = currentRadioTitle;
                song.date = formattedTimestamp;
                // A true result means the song was already stored. It selects the "already
                // favorited" toast and skips the shake.
                boolean alreadyFavorited =
                        FavoritesStore
                                .addRadioSong(
                                        context,
                                        song);

                ToastUtils
                        .showShort(alreadyFavorited ? R.string.already_favorited : R.string.song_add_to_favorite);

                if (!alreadyFavorited) {
                    YoYo.with(Techniques.Shake).playOn(activity.bottomButtons.firstButton);
                }
                break;
            case 2:
                // Reloads whatever URL is current, so the same category is fetched again.
                activity.loadCategory(activity.currentUrl);
                break;
            case 3:
                activity
                        .startActivity(
                                new Intent(
                                        activity, SearchWallpaperActivity.class));
                break;
            case 4:
                activity
                        .startActivity(
                                new Intent(
                                        activity, FavoriteActivity.class));
                break;
            case 5:
                activity
                        .startActivity(
                                new Intent(
                                        activity, ToolboxActivity.class));
                break;
            default:
                activity
                        .startActivity(
                                new Intent(
                                        activity, SettingsActivity.class));
                break;
        }
    }
}
