package app.ads2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import maa.vaporwave_wallpaper.R;

/**
 * Runs a job that writes to shared storage once the app may do so. Up to API 28 that needs the
 * write-storage permission, asked for here if missing; later versions need none.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void requestAndRun(Activity activity, final Runnable job) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            job.run();
            return;
        }
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        job.run();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong(R.string.storage_permission_denied);
                    }
                })
                .request();
    }
}
