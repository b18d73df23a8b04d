/*
 * Supplies PlayerNotificationManager with the radio notification's content by reading the
 * service's title, artist and stationUrl fields on each call. Nothing is cached here, so the text
 * follows those fields whenever the manager rebuilds, as after RadioPlayerListener invalidates it.
 */
package radionotification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerNotificationManager;

import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;
import radioplayer.RadioStations;

/**
 * Notification text for the radio: the song title (or the station name until the stream names a
 * song) and the artist; a tap opens the app.
 */
@UnstableApi
public class RadioDescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    public final RadioStatusService service;

    public RadioDescriptionAdapter(RadioStatusService service) {
        this.service = service;
    }

    @Override
    public CharSequence getCurrentContentTitle(Player player) {
        // While title is null this shows the station's display name. stationName returns the URL
        // itself for a stream that is not in RadioStations.
        return service.title != null ? service.title : RadioStations.stationName(service.stationUrl);
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        // Null when the package has no launch activity; the notification then has no tap action.
        Intent intent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        if (intent == null) {
            return null;
        }
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on. FLAG_UPDATE_CURRENT lets a
        // later call with request code 0 refresh the existing intent instead of keeping stale
        // extras.
        return PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public CharSequence getCurrentContentText(Player player) {
        // May be null before the stream names an artist or when the title has no " - " separator.
        return service.artist;
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // No large icon is shown, and the callback is never used.
        return null;
    }
}
