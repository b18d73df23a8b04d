// Stand-in for the vendored GIFCompressor module (not served by any registry): only the members
// the app calls. The values are kept but no encoder reads them.
package maa.vaporwave_wallpaper.utils.gifcompressor.strategy;

import java.util.ArrayList;
import java.util.List;

import maa.vaporwave_wallpaper.utils.gifcompressor.strategy.size.Resizer;

/**
 * Output video settings: resizers applied in order, bit rate, key frame interval and frame rate.
 */
public final class DefaultStrategy {
    public final List<Resizer> resizers;
    public final long bitRate;
    public final float keyFrameInterval;
    public final int frameRate;

    private DefaultStrategy(Builder builder) {
        resizers = builder.resizers;
        bitRate = builder.bitRate;
        keyFrameInterval = builder.keyFrameInterval;
        frameRate = builder.frameRate;
    }

    public static final class Builder {
        private final List<Resizer> resizers = new ArrayList<>();
        private long bitRate = -1;
        private float keyFrameInterval = 3;
        private int frameRate = 30;

        public Builder addResizer(Resizer resizer) {
            resizers.add(resizer);
            return this;
        }

        public Builder bitRate(long bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder keyFrameInterval(float keyFrameInterval) {
            this.keyFrameInterval = keyFrameInterval;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public DefaultStrategy build() {
            return new DefaultStrategy(this);
        }
    }
}
