package layout.bindings;

import androidx.annotation.NonNull;

import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

/**
 * Holds the main screen's fourteen category buttons, named after their view ids in alphabetical
 * order. Each is set once in the constructor.
 */
public final class MenuButtonsBinding {

    @NonNull
    public final HorizontalImageTextButton aestheticCategory;

    @NonNull
    public final HorizontalImageTextButton animeCategory;

    @NonNull
    public final HorizontalImageTextButton gamewaveCategory;

    @NonNull
    public final HorizontalImageTextButton gifsCategory;

    @NonNull
    public final HorizontalImageTextButton girlsCategory;

    @NonNull
    public final HorizontalImageTextButton lwpCategory;

    @NonNull
    public final HorizontalImageTextButton pixelartCategory;

    @NonNull
    public final HorizontalImageTextButton quotesCategory;

    @NonNull
    public final HorizontalImageTextButton recentCategory;

    @NonNull
    public final HorizontalImageTextButton retrowaveCategory;

    @NonNull
    public final HorizontalImageTextButton ringtonesCategory;

    @NonNull
    public final HorizontalImageTextButton usersCategory;

    @NonNull
    public final HorizontalImageTextButton vaporwaveCategory;

    @NonNull
    public final HorizontalImageTextButton windowsCategory;

    /**
     * Every parameter has the same type, so the binding depends purely on position: the n-th
     * argument becomes the n-th field. A misordered call compiles but wires the wrong button. Adding or
     * removing a button changes the argument count for every caller.
     */
    public MenuButtonsBinding(@NonNull HorizontalImageTextButton aestheticCategory,
                              @NonNull HorizontalImageTextButton animeCategory,
                              @NonNull HorizontalImageTextButton gamewaveCategory,
                              @NonNull HorizontalImageTextButton gifsCategory,
                              @NonNull HorizontalImageTextButton girlsCategory,
                              @NonNull HorizontalImageTextButton lwpCategory,
                              @NonNull HorizontalImageTextButton pixelartCategory,
                              @NonNull HorizontalImageTextButton quotesCategory,
                              @NonNull HorizontalImageTextButton recentCategory,
                              @NonNull HorizontalImageTextButton retrowaveCategory,
                              @NonNull HorizontalImageTextButton ringtonesCategory,
                              @NonNull HorizontalImageTextButton usersCategory,
                              @NonNull HorizontalImageTextButton vaporwaveCategory,
                              @NonNull HorizontalImageTextButton windowsCategory) {
        this.aestheticCategory = aestheticCategory;
        this.animeCategory = animeCategory;
        this.gamewaveCategory = gamewaveCategory;
        this.gifsCategory = gifsCategory;
        this.girlsCategory = girlsCategory;
        this.lwpCategory = lwpCategory;
        this.pixelartCategory = pixelartCategory;
        this.quotesCategory = quotesCategory;
        this.recentCategory = recentCategory;
        this.retrowaveCategory = retrowaveCategory;
        this.ringtonesCategory = ringtonesCategory;
        this.usersCategory = usersCategory;
        this.vaporwaveCategory = vaporwaveCategory;
        this.windowsCategory = windowsCategory;
    }

}
