// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls.
package maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size;

/**
 * Keeps the input size.
 */
public final class PassThroughResizer implements Resizer {
    @Override
    public int[] getOutputSize(int width, int height) {
        return new int[]{width, height};
    }
}
