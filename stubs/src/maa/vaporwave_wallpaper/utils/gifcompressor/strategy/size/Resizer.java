// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls.
package maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size;

/**
 * Maps an input frame size to the output size.
 */
public interface Resizer {
    int[] getOutputSize(int width, int height);
}
