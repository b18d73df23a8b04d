// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls. It does no transcoding: the source bytes are written to the sink unchanged.
package maa.vaporwave_wallpaper.utils.gifcompressor.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the data source into the sink, reporting the fraction done to a ProgressCallback.
 */
public final class Engine {

    public interface ProgressCallback {
        void onProgress(double progress);
    }

    private final ProgressCallback progressCallback;

    public Engine(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void compress(InputStream input, long length, OutputStream output) throws IOException, InterruptedException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int read;
        progressCallback.onProgress(0.0);
        while ((read = input.read(buffer)) != -1) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            output.write(buffer, 0, read);
            done += read;
            if (length > 0) {
                progressCallback.onProgress(Math.min(1.0, (double) done / length));
            }
        }
        output.flush();
        progressCallback.onProgress(1.0);
    }
}
