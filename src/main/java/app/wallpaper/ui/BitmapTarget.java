/*
 * Glide target that receives a decoded bitmap at a fixed request size and sets it on the preview
 * image of either a scale-mode controller or a wallpaper viewer dialog, as chosen by kind.
 */
package app.wallpaper.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import controllers.ScaleModeController;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapTarget extends CustomTarget<Bitmap> {
  /**
   * Only 0 is distinguished; every other value takes the dialog branch.
   */
  public final int kind;
  /**
   * Must match kind: a mismatched owner fails with ClassCastException when the bitmap arrives.
   */
  public final Object owner;

  public BitmapTarget(Object owner, int kind) {
    // The fixed 256 by 256 size is passed to CustomTarget.
    super(256, 256);
    this.kind = kind;
    this.owner = owner;
  }

  private void showPlaceholder(Drawable placeholder) {}

  private void clearPlaceholder(Drawable placeholder) {}

  @Override
  public final void onLoadCleared(Drawable drawable) {}

  @Override
  public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
    // kind 0: owner is a ScaleModeController, otherwise a WallpaperViewerDialog
    switch (kind) {
      case 0:
        ((ImageView) ((ScaleModeController) owner).previewBinding.previewImage).setImageBitmap(resource);
        break;
      default:
        ((ImageView) ((WallpaperViewerDialog) owner).binding.second).setImageBitmap(resource);
    }
  }
}
