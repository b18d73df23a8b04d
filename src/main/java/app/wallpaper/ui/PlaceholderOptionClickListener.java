/*
 * Handles a tap on one of three option buttons in the wallpaper viewer dialog. It records the
 * tapped option's index on the dialog and shows the tapped button as pressed and the other two as
 * released. While placeholders are not enabled, it also swaps the preview placeholder image to
 * match the tapped option.
 */
package app.wallpaper.ui;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ResourceUtils;

import java.util.Arrays;
import java.util.List;

import bindings.LayoutBinding;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

public final class PlaceholderOptionClickListener implements View.OnClickListener {

  public final WallpaperViewerDialog owner;
  public final int index;
  public final HorizontalImageTextButton button;

  public PlaceholderOptionClickListener(WallpaperViewerDialog owner, int index, HorizontalImageTextButton button) {
    this.owner = owner;
    this.index = index;
    this.button = button;
  }

  @Override
  public final void onClick(View view) {
    owner.selectedIndex = index;

    LayoutBinding binding = owner.binding;
    List<HorizontalImageTextButton> buttons =
        Arrays.asList(
            (HorizontalImageTextButton) binding.first,
            (HorizontalImageTextButton) binding.third,
            (HorizontalImageTextButton) binding.fifth);

    for (int i = 0; i < buttons.size(); i++) {
      HorizontalImageTextButton button = buttons.get(i);
      // Buttons are matched by reference, so only the instance given to the constructor is shown
      // as pressed.
      if (button == this.button) {
        button.animatePress(false);
      } else {
        button.animateRelease();
      }

      if (!owner.placeholderEnabled) {
        LayoutBinding binding2 = owner.binding;
        HorizontalImageTextButton phone = (HorizontalImageTextButton) binding2.third;
        ImageView imageView = (ImageView) binding2.fourth;

        // Only the fifth binding button selects the lock-screen placeholder; first and third both
        // give the phone placeholder. For example, tapping fifth while placeholderEnabled is false
        // shows the lock-screen image.
        if (phone == this.button) {
          imageView.setImageDrawable(
              ResourceUtils.getDrawable(R.drawable.phone_placeholder_min));
        } else if ((HorizontalImageTextButton) binding2.fifth == this.button) {
          imageView.setImageDrawable(
              ResourceUtils.getDrawable(R.drawable.phone_ls_placeholder_min));
        } else {
          imageView.setImageDrawable(
              ResourceUtils.getDrawable(R.drawable.phone_placeholder_min));
        }
      }
    }
  }
}
