package radionotification;

import android.app.Notification;
import android.app.Service;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerNotificationManager;

import maa.vaporwave_wallpaper.utils.radio.services.RadioStatusService;

/**
 * Keeps the radio service in the foreground with the media notification while it plays; a paused
 * notification may be swiped away, which stops the service.
 */
@UnstableApi
public class PlayerNotificationListener implements PlayerNotificationManager.NotificationListener {

    public final RadioStatusService service;

    public PlayerNotificationListener(RadioStatusService service) {
        this.service = service;
    }

    @Override
    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        if (ongoing) {
            service.startForeground(notificationId, notification);
        } else {
            service.stopForeground(Service.STOP_FOREGROUND_DETACH);
        }
    }

    @Override
    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        if (dismissedByUser) {
            service.stopSelf();
        }
    }
}
