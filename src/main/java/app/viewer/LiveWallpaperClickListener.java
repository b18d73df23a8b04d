/*
 * Opens the system live wallpaper picker preset to AutoWallpaperService, but only when favorites
 * category 1 holds at least one entry. A device without a picker gets a long toast instead of a
 * crash.
 */
package app.viewer;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;

import app.common.ActivityUtils;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.ToolboxActivity;
import maa.vaporwave_wallpaper.utils.AutoWallpaperService;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

public final class LiveWallpaperClickListener implements View.OnClickListener {
    public final ToolboxActivity activity;

    public LiveWallpaperClickListener(ToolboxActivity toolboxActivity) {
        activity = toolboxActivity;
    }

    @Override
    public final void onClick(View view) {
        // An empty list stops here with a short toast, before any intent is built.
        if (FavoritesStore.getFavorites(activity.getApplicationContext(), 1).isEmpty()) {
            ToastUtils.showShort(R.string.no_favorite_wallpapers_found);
            return;
        }
        ToastUtils.showShort(R.string.working_on_it);
        try {
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // On Android 12 and later prepareLiveWallpaperChange runs before the intent is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityUtils.prepareLiveWallpaperChange(activity);
            }
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, AutoWallpaperService.class));
            // A null resolve means no installed activity handles the action, so nothing is
            // started.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                ToastUtils.showLong(R.string.device_does_not_support_live_wallpapers);
                return;
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                ToastUtils.showLong(R.string.device_does_not_support_live_wallpapers);
            }
        } catch (Exception e) {
            // an IOException can arrive here undeclared; everything else propagates
            if (!(e instanceof IOException)) {
                throw e;
            }
            // An IOException is only logged; the tap then has no further effect.
            e.printStackTrace();
        }
    }
}
