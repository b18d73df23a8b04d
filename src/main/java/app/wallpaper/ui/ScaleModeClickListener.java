package app.wallpaper.ui;

import android.view.View;
import android.widget.ImageView;

import controllers.ScaleModeController;
import layout.bindings.ButtonGroupBinding;
import maa.vaporwave_wallpaper.ui.views.ColorSeekBar;
import preview.PreviewBinding;

/**
 * Each click stores a scale mode on the controller, presses its button, releases the others and
 * sets the preview's scale type.
 */
public final class ScaleModeClickListener implements View.OnClickListener {

  public final int mode;
  public final ScaleModeController controller;

  public ScaleModeClickListener(ScaleModeController controller, int mode) {
    this.mode = mode;
    this.controller = controller;
  }

  @Override
  public final void onClick(View view) {
    // Cases 0 and 1 touch only two buttons, while 2, 3 and default also release or press the
    // third. Cases 0 and 2 set scaleMode 1 with CENTER_CROP, 1 and 3 set 2 with FIT_XY, and any
    // other value sets 3 with FIT_CENTER.
    switch (mode) {
      case 0:
      {
        ScaleModeController r = controller;
        r.scaleMode = 1;
        ((ButtonGroupBinding) r.buttonGroup).firstButton.animatePress(false);
        ((ButtonGroupBinding) r.buttonGroup).secondButton.animateRelease();
        ((ImageView) ((PreviewBinding) r.previewBinding).previewImage).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ColorSeekBar) ((PreviewBinding) r.previewBinding).colorSeekBar).setVisibility(View.GONE);
        break;
      }
      case 1:
      {
        ScaleModeController r = controller;
        r.scaleMode = 2;
        ((ButtonGroupBinding) r.buttonGroup).firstButton.animateRelease();
        ((ButtonGroupBinding) r.buttonGroup).secondButton.animatePress(false);
        ((ImageView) ((PreviewBinding) r.previewBinding).previewImage).setScaleType(ImageView.ScaleType.FIT_XY);
        ((ColorSeekBar) ((PreviewBinding) r.previewBinding).colorSeekBar).setVisibility(View.GONE);
        break;
      }
      case 2:
      {
        ScaleModeController r = controller;
        r.scaleMode = 1;
        ((ButtonGroupBinding) r.buttonGroup).firstButton.animatePress(false);
        ((ButtonGroupBinding) r.buttonGroup).secondButton.animateRelease();
        ((ButtonGroupBinding) r.buttonGroup).thirdButton.animateRelease();
        ((ImageView) ((PreviewBinding) r.previewBinding).previewImage).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ColorSeekBar) ((PreviewBinding) r.previewBinding).colorSeekBar).setVisibility(View.GONE);
        break;
      }
      case 3:
      {
        ScaleModeController r = controller;
        r.scaleMode = 2;
        ((ButtonGroupBinding) r.buttonGroup).firstButton.animateRelease();
        ((ButtonGroupBinding) r.buttonGroup).secondButton.animatePress(false);
        ((ButtonGroupBinding) r.buttonGroup).thirdButton.animateRelease();
        ((ImageView) ((PreviewBinding) r.previewBinding).previewImage).setScaleType(ImageView.ScaleType.FIT_XY);
        ((ColorSeekBar) ((PreviewBinding) r.previewBinding).colorSeekBar).setVisibility(View.GONE);
        break;
      }
      default:
      {
        ScaleModeController r = controller;
        // Only scale mode 3 shows the color seek bar; every other case hides it.
        r.scaleMode = 3;
        ((ButtonGroupBinding) r.buttonGroup).firstButton.animateRelease();
        ((ButtonGroupBinding) r.buttonGroup).secondButton.animateRelease();
        ((ButtonGroupBinding) r.buttonGroup).thirdButton.animatePress(false);
        ((ImageView) ((PreviewBinding) r.previewBinding).previewImage).setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((ColorSeekBar) ((PreviewBinding) r.previewBinding).colorSeekBar).setVisibility(View.VISIBLE);
      }
    }
  }
}
