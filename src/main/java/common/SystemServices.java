package common;

import android.content.Context;

/**
 * System service look-ups; callers cast the result.
 */
public final class SystemServices {

    private SystemServices() {
    }

    public static Object getNotificationService(Context context) {
        return context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
