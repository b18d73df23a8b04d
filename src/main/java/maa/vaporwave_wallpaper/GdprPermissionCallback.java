/*
 * Handles the result of a GdprHelper permission request for MainActivity. A grant records a
 * preference flag and dismisses the activity's gdprDialog. A denial explains the storage need in a
 * toast and opens the app settings.
 */
package maa.vaporwave_wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.ToastUtils;

import yd.GdprHelper;

/*package*/class GdprPermissionCallback implements GdprHelper.Listener {

    final MainActivity activity;

    @Override
    public void onPermissionGranted() {
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("MyPrefforgdpr", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_namegdpr", false);
        // apply() writes asynchronously, so the dialog closes without waiting for the disk write.
        editor.apply();
        activity.gdprDialog.dismiss();
    }

    @Override
    public void onPermissionDenied() {
        ToastUtils.r("The storage permission is necessary to import and export photos, videos & GIFs from your gallery, please enable it on the app settings");
        activity.openAppSettings();
    }

    GdprPermissionCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
