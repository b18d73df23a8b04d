// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls.
package maa.vaporwave_wallpaper.utils.gifcompressor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import maa.vaporwave_wallpaper.utils.gifcompressor.sink.DefaultDataSink;
import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.DefaultStrategy;

/**
 * One compression request: source, sink, strategy, rotation, speed and listener.
 */
public final class GIFOptions {
    final DefaultDataSink sink;
    final Context context;
    final String dataSource;
    final GIFListener listener;
    final Handler listenerHandler;
    public final DefaultStrategy strategy;
    public final int rotation;
    public final float speed;

    private GIFOptions(Builder builder) {
        sink = builder.sink;
        context = builder.context;
        dataSource = builder.dataSource;
        listener = builder.listener;
        listenerHandler = builder.listenerHandler;
        strategy = builder.strategy;
        rotation = builder.rotation;
        speed = builder.speed;
    }

    InputStream openDataSource() throws IOException {
        File file = new File(dataSource);
        if (file.exists()) {
            return new FileInputStream(file);
        }
        InputStream stream = context.getContentResolver().openInputStream(Uri.parse(dataSource));
        if (stream == null) {
            throw new IOException("Cannot open " + dataSource);
        }
        return stream;
    }

    long dataSourceLength() {
        File file = new File(dataSource);
        return file.exists() ? file.length() : -1;
    }

    public static final class Builder {
        private final DefaultDataSink sink;
        private Context context;
        private String dataSource;
        private GIFListener listener;
        private Handler listenerHandler;
        private DefaultStrategy strategy;
        private int rotation = 0;
        private float speed = 1.0f;

        Builder(DefaultDataSink sink) {
            this.sink = sink;
        }

        public Builder addDataSource(Context context, String path) {
            this.context = context.getApplicationContext();
            this.dataSource = path;
            return this;
        }

        public Builder setListener(GIFListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setStrategy(DefaultStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setSpeed(float speed) {
            if (speed <= 0) {
                throw new IllegalArgumentException("Speed must be > 0");
            }
            this.speed = speed;
            return this;
        }

        public GIFOptions build() {
            if (listener == null) {
                throw new IllegalStateException("listener can't be null");
            }
            if (dataSource == null) {
                throw new IllegalStateException("add at least one data source");
            }
            if (strategy == null) {
                strategy = new DefaultStrategy.Builder().build();
            }
            Looper looper = Looper.myLooper();
            listenerHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
            return new GIFOptions(this);
        }

        public Future<Void> compress() {
            return GIFCompressor.transcode(build());
        }
    }
}
