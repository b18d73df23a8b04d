/*
 * Click handler for the rating sheet: action 0 only closes it, and any other action records the
 * rating and opens the store listing for this package.
 */
package app.wallpaper.ui;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;

import app.common.ActivityUtils;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

public final class RateDialogClickListener implements View.OnClickListener {

  public final int action;
  public final RateDialog rateDialog;

  public RateDialogClickListener(RateDialog dialog, int action) {
    this.action = action;
    this.rateDialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0:
        rateDialog.dismiss();
        break;
      default:
        {
          // The flag is saved before either launch attempt, so it stays set even if opening the
          // store fails.
          SPUtils.getInstance().put("isRated", true);
          WallpaperViewerActivity activity = rateDialog.activity;
          try {
            // The market scheme needs an app that can handle it; without one, the web listing is
            // opened instead.
            activity.startActivity(ActivityUtils.buildStoreIntent("market://details", activity.getPackageName()));
          } catch (ActivityNotFoundException ignored) {
            activity.startActivity(
                ActivityUtils.buildStoreIntent(
                    "https://play.google.com/store/apps/details",
                    activity.getPackageName()));
          }
          rateDialog.dismiss();
          break;
        }
    }
  }
}
