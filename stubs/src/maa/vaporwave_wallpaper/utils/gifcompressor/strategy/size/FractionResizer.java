// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls.
package maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size;

/**
 * Scales both sides by a fraction in (0, 1].
 */
public final class FractionResizer implements Resizer {
    private final float fraction;

    public FractionResizer(float fraction) {
        if (fraction <= 0 || fraction > 1) {
            throw new IllegalArgumentException("Fraction must be > 0 and <= 1");
        }
        this.fraction = fraction;
    }

    @Override
    public int[] getOutputSize(int width, int height) {
        return new int[]{(int) (width * fraction), (int) (height * fraction)};
    }
}
