// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls.
package maa.vaporwave_wallpaper.utils.gifcompressor;

/**
 * Receives the outcome of a compression on the listener thread.
 */
public interface GIFListener {
    void onGIFCompressionProgress(double progress);

    void onGIFCompressionCompleted();

    void onGIFCompressionCanceled();

    void onGIFCompressionFailed(Throwable exception);
}
