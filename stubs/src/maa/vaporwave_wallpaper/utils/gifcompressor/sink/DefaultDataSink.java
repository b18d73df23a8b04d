// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls.
package maa.vaporwave_wallpaper.utils.gifcompressor.sink;

/**
 * The output file the compressor writes.
 */
public final class DefaultDataSink {
    public final String outputPath;

    public DefaultDataSink(String outputPath) {
        this.outputPath = outputPath;
    }
}
