package radionotification;

import android.app.Service;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Takes a service out of the foreground and removes its notification (API 24 and later).
 */
@RequiresApi(Build.VERSION_CODES.N)
public final class ServiceForegroundHelper {

    private ServiceForegroundHelper() {
    }

    public static void removeForeground(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
