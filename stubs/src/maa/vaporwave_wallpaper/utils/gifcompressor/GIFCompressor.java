// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls. It does no transcoding: the GIF's bytes are written to the output file.
package maa.vaporwave_wallpaper.utils.gifcompressor;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import maa.vaporwave_wallpaper.utils.gifcompressor.engine.Engine;
import maa.vaporwave_wallpaper.utils.gifcompressor.sink.DefaultDataSink;

/**
 * Runs one compression at a time on a background thread; the listener is called on the handler
 * of the thread that called compress().
 */
public final class GIFCompressor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private GIFCompressor() {
    }

    public static GIFOptions.Builder into(DefaultDataSink sink) {
        return new GIFOptions.Builder(sink);
    }

    static Future<Void> transcode(final GIFOptions options) {
        final Handler handler = options.listenerHandler;
        final GIFListener listener = options.listener;
        return EXECUTOR.submit(() -> {
            File output = new File(options.sink.outputPath);
            try {
                File parent = output.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream input = options.openDataSource();
                     OutputStream out = new FileOutputStream(output)) {
                    Engine engine = new Engine(progress -> handler.post(() -> listener.onGIFCompressionProgress(progress)));
                    engine.compress(input, options.dataSourceLength(), out);
                }
                handler.post(listener::onGIFCompressionCompleted);
            } catch (InterruptedException e) {
                output.delete();
                handler.post(listener::onGIFCompressionCanceled);
            } catch (Throwable e) {
                output.delete();
                handler.post(() -> listener.onGIFCompressionFailed(e));
            }
            return null;
        });
    }
}
