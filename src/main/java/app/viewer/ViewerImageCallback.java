package app.viewer;

import android.os.Handler;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.f_2;
import com.ironsource.T_2;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

/**
 * A null file path shows an error toast and closes the loading dialog. Otherwise the next step
 * runs 1500 ms later and carries shouldShare.
 */
public final class ViewerImageCallback extends f_2 {
    public final WallpaperViewerActivity activity;

    public final boolean shouldShare;

    public ViewerImageCallback(WallpaperViewerActivity wallpaperViewerActivity, boolean shouldShare) {
        activity = wallpaperViewerActivity;
        this.shouldShare = shouldShare;
    }

    @Override
    public final void G(Object obj) {
        WallpaperViewerActivity localActivity = activity;
        String filePath = (String) obj;
        if (filePath == null) {
            ToastUtils.showLong(R.string.toast_something_went_wrong);
            localActivity.progressDialog.dismissLoadingDialog();
        } else {
            // The no-argument Handler posts to the calling thread's looper, so this must run on a
            // thread that has one.
            new Handler().postDelayed(new T_2(2, localActivity, filePath, shouldShare), 1500L);
        }
    }

    @Override
    public final void z(Exception ex) {
        WallpaperViewerActivity.showSetWallpaperError(activity, ex);
    }
}
