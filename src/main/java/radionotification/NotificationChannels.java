/*
 * Builds the radio's notification channel and notification builders on one shared ID, so every
 * notification from createBuilder lands in the channel that createRadioChannel makes. The channel
 * still has to be registered with NotificationManager before a notification posted to it can show.
 */
package radionotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.StringUtils;

import maa.vaporwave_wallpaper.R;

/**
 * The radio notification channel "RadioForegroundChannelID" (API 26 and later).
 */
@RequiresApi(Build.VERSION_CODES.O)
public final class NotificationChannels {

    public static final String RADIO_CHANNEL_ID = "RadioForegroundChannelID";

    private NotificationChannels() {
    }

    public static NotificationChannel createRadioChannel() {
        // IMPORTANCE_LOW makes the channel silent. The visible name comes from string resources
        // through StringUtils.
        return new NotificationChannel(RADIO_CHANNEL_ID,
                StringUtils.getString(R.string.radio_channel_name), NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, RADIO_CHANNEL_ID);
    }
}
