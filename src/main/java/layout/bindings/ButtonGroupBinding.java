/*
 * Holds four HorizontalImageTextButton references, each final and set once by the constructor. All
 * four parameters share a type, so argument position alone decides which field each button lands
 * in; a swapped call still compiles.
 */
package layout.bindings;

import androidx.annotation.NonNull;

import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

public final class ButtonGroupBinding {

    @NonNull
    public final HorizontalImageTextButton firstButton;

    @NonNull
    public final HorizontalImageTextButton secondButton;

    @NonNull
    public final HorizontalImageTextButton thirdButton;

    @NonNull
    public final HorizontalImageTextButton fourthButton;

    public ButtonGroupBinding(@NonNull HorizontalImageTextButton firstButton,
                              @NonNull HorizontalImageTextButton secondButton,
                              @NonNull HorizontalImageTextButton thirdButton,
                              @NonNull HorizontalImageTextButton fourthButton) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
    }

}
