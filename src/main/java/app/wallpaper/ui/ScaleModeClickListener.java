/*
 * Applies one of three preview scaling options to a scale-mode controller. It stores the chosen
 * scale mode, highlights the matching button and sets the preview image's scale type. The colour
 * seek bar is shown only for the fit-centre option. The click code passed in is not the stored
 * mode, and several codes map onto the same mode.
 */
package app.wallpaper.ui;

import android.view.View;
import android.widget.ImageView;

import controllers.ScaleModeController;
import maa.vaporwave_wallpaper.ui.views.ColorSeekBar;

public final class ScaleModeClickListener implements View.OnClickListener {

  public final int mode;
  public final ScaleModeController controller;

  public ScaleModeClickListener(ScaleModeController controller, int mode) {
    this.mode = mode;
    this.controller = controller;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      // Codes 0 and 2 both store scale mode 1 with centre crop; 0 leaves the third button as it
      // is, while 2 also releases it.
      case 0:
      {
        controller.scaleMode = 1;
        controller.buttonGroup.firstButton.animatePress(false);
        controller.buttonGroup.secondButton.animateRelease();
        ((ImageView) controller.previewBinding.previewImage).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ColorSeekBar) controller.previewBinding.colorSeekBar).setVisibility(View.GONE);
        break;
      }
      // Codes 1 and 3 both store scale mode 2 with FIT_XY, which stretches the image to fill the
      // view regardless of aspect ratio; only 3 also touches the third button.
      case 1:
      {
        controller.scaleMode = 2;
        controller.buttonGroup.firstButton.animateRelease();
        controller.buttonGroup.secondButton.animatePress(false);
        ((ImageView) controller.previewBinding.previewImage).setScaleType(ImageView.ScaleType.FIT_XY);
        ((ColorSeekBar) controller.previewBinding.colorSeekBar).setVisibility(View.GONE);
        break;
      }
      case 2:
      {
        controller.scaleMode = 1;
        controller.buttonGroup.firstButton.animatePress(false);
        controller.buttonGroup.secondButton.animateRelease();
        controller.buttonGroup.thirdButton.animateRelease();
        ((ImageView) controller.previewBinding.previewImage).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ColorSeekBar) controller.previewBinding.colorSeekBar).setVisibility(View.GONE);
        break;
      }
      case 3:
      {
        controller.scaleMode = 2;
        controller.buttonGroup.firstButton.animateRelease();
        controller.buttonGroup.secondButton.animatePress(false);
        controller.buttonGroup.thirdButton.animateRelease();
        ((ImageView) controller.previewBinding.previewImage).setScaleType(ImageView.ScaleType.FIT_XY);
        ((ColorSeekBar) controller.previewBinding.colorSeekBar).setVisibility(View.GONE);
        break;
      }
      // Any other code, such as 4, stores scale mode 3, fits the whole image inside the view
      // without cropping and makes the colour seek bar visible.
      default:
      {
        controller.scaleMode = 3;
        controller.buttonGroup.firstButton.animateRelease();
        controller.buttonGroup.secondButton.animateRelease();
        controller.buttonGroup.thirdButton.animatePress(false);
        ((ImageView) controller.previewBinding.previewImage).setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((ColorSeekBar) controller.previewBinding.colorSeekBar).setVisibility(View.VISIBLE);
      }
    }
  }
}
