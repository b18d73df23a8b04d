/*
 * Holds the rating bottom sheet together with the viewer activity it belongs to, and closes the
 * sheet on request.
 */
package app.wallpaper.ui;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.binding.ViewBundle;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

public final class RateDialog {

  public BottomSheetDialog dialog;

  public final Context context;
  public final WallpaperViewerActivity activity;

  public ViewBundle binding;

  public RateDialog(Context appContext, WallpaperViewerActivity activity) {
    this.context = appContext;
    this.activity = activity;
  }

  /**
   * Does nothing while the activity is finishing or destroyed, while the dialog is still null, or
   * while it is not showing.
   */
  public final void dismiss() {

    if (!this.activity.isFinishing() && !this.activity.isDestroyed() && this.dialog != null && this.dialog.isShowing()) {
      this.dialog.dismiss();
    }

  }

}
