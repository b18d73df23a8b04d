/*
 * Holds the wallpaper viewer bottom sheet, its binding and the option state that click listeners
 * and the bitmap target read and write. dismiss acts only while the sheet is showing and logs
 * failures.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.util.Log;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import bindings.LayoutBinding;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

public final class WallpaperViewerDialog {

  public final WallpaperViewerActivity activity;
  public BottomSheetDialog dialog;
  public LayoutBinding binding;
  public final Context context;

  /**
   * Starts at 3 and is overwritten with the listener's index on each option tap.
   */
  public int selectedIndex = 3;
  /**
   * While false, option taps also swap the preview placeholder image.
   */
  public boolean placeholderEnabled = false;

  public WallpaperViewerDialog(WallpaperViewerActivity activity) {
    this.activity = activity;
    this.context = activity.getApplicationContext();
  }

  public final void dismiss() {
    if (isShowing()) {
      try {
        dialog.dismiss();
      } catch (IllegalArgumentException e) {
        Log.e("SetWallpaperDialog", "Failed to dismiss dialog", e);
      }
    }
  }

  public final boolean isShowing() {
    return !activity.isFinishing() && dialog != null && dialog.isShowing();
  }
}
