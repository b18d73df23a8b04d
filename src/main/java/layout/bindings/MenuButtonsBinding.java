package layout.bindings;

import androidx.annotation.NonNull;

import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

/**
 * Holds fourteen required buttons, button1 to button14. Each is set once in the constructor.
 */
public final class MenuButtonsBinding {

    @NonNull
    public final HorizontalImageTextButton button1;

    @NonNull
    public final HorizontalImageTextButton button2;

    @NonNull
    public final HorizontalImageTextButton button3;

    @NonNull
    public final HorizontalImageTextButton button4;

    @NonNull
    public final HorizontalImageTextButton button5;

    @NonNull
    public final HorizontalImageTextButton button6;

    @NonNull
    public final HorizontalImageTextButton button7;

    @NonNull
    public final HorizontalImageTextButton button8;

    @NonNull
    public final HorizontalImageTextButton button9;

    @NonNull
    public final HorizontalImageTextButton button10;

    @NonNull
    public final HorizontalImageTextButton button11;

    @NonNull
    public final HorizontalImageTextButton button12;

    @NonNull
    public final HorizontalImageTextButton button13;

    @NonNull
    public final HorizontalImageTextButton button14;

    /**
     * Every parameter has the same type, so the binding depends purely on position: the n-th
     * argument becomes buttonN. A misordered call compiles but wires the wrong button. Adding or
     * removing a button changes the argument count for every caller.
     */
    public MenuButtonsBinding(@NonNull HorizontalImageTextButton button1,
                              @NonNull HorizontalImageTextButton button2,
                              @NonNull HorizontalImageTextButton button3,
                              @NonNull HorizontalImageTextButton button4,
                              @NonNull HorizontalImageTextButton button5,
                              @NonNull HorizontalImageTextButton button6,
                              @NonNull HorizontalImageTextButton button7,
                              @NonNull HorizontalImageTextButton button8,
                              @NonNull HorizontalImageTextButton button9,
                              @NonNull HorizontalImageTextButton button10,
                              @NonNull HorizontalImageTextButton button11,
                              @NonNull HorizontalImageTextButton button12,
                              @NonNull HorizontalImageTextButton button13,
                              @NonNull HorizontalImageTextButton button14) {
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.button10 = button10;
        this.button11 = button11;
        this.button12 = button12;
        this.button13 = button13;
        this.button14 = button14;
    }

}
