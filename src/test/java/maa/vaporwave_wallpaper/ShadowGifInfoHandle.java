/*
 * Stands in for GifInfoHandle under Robolectric: each constructor reads the whole GIF into memory
 * and passes it to open. open parses the header with Glide's parser and rejects data that is not a
 * GIF with at least one frame. Size, frame count, delays and loop count are then read from the
 * header and the decoder. Frames are drawn by copying the decoder's current frame into the
 * caller's bitmap, and seeking replays frames from the first. The synchronized methods share one
 * decoder, whose frame index moves with every render.
 */
package maa.vaporwave_wallpaper;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable's native decoder can't load on the JVM: this shadow of its handle decodes
 * the GIF in Java with Glide's gifdecoder instead (size, frames, delays and pixels).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    /**
     * Set by open; later calls assume the constructor succeeded.
     */
    private GifHeader header;
    private StandardGifDecoder decoder;
    /**
     * Only renderFrame checks this flag; recycle just sets it.
     */
    private boolean recycled;

    /**
     * Left empty so the class can load on the JVM.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // the original loads the native library
    }

    @Implementation
    protected void __constructor__(String path) throws IOException {
        open(ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))));
    }

    @Implementation
    protected void __constructor__(byte[] bytes) throws IOException {
        open(ByteBuffer.wrap(bytes));
    }

    @Implementation
    protected void __constructor__(ByteBuffer buffer) throws IOException {
        // duplicate and rewind read from position 0 to the limit without moving the caller's
        // buffer. The bytes are copied so later writes to it can't reach the decoder.
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        open(ByteBuffer.wrap(bytes));
    }

    /** A drawable resource: a GifImageView's src. A PNG there fails as on a device, and the view shows it plainly. */
    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) throws IOException {
        // try-with-resources on the existing descriptor closes it and the stream however open
        // ends.
        try (descriptor; java.io.InputStream in = descriptor.createInputStream()) {
            open(ByteBuffer.wrap(in.readAllBytes()));
        }
    }

    private void open(ByteBuffer data) throws IOException {
        header = new GifHeaderParser().setData(data).parseHeader();
        // A PNG or truncated file fails here with the parser's status, so callers get an
        // IOException for bad data.
        if (header.getStatus() != StandardGifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a GIF, status " + header.getStatus());
        }
        // The bitmap provider over BitmapPoolAdapter, which keeps no pool, gets a new bitmap for
        // each frame.
        decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()), header, data);
    }

    /** Decodes the current frame into {@code bitmap}. */
    private void draw(Bitmap bitmap) {
        Bitmap frame = decoder.getNextFrame();
        // Copies only the overlap, so a frame larger or smaller than the target fills its top-left
        // corner without going out of range.
        int w = Math.min(frame.getWidth(), bitmap.getWidth()), h = Math.min(frame.getHeight(), bitmap.getHeight());
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private void seek(int index, Bitmap bitmap) {
        // frames depend on the ones before them: decode from the first
        decoder.resetFrameIndex();
        // Index 0 decodes one frame and index 3 decodes four, drawing each in turn so the bitmap
        // ends on frame 3.
        for (int i = 0; i <= index; i++) {
            decoder.advance();
            draw(bitmap);
        }
    }

    /** Renders the next frame; returns the delay before the one after, or -1 when there is none. */
    @Implementation
    protected synchronized long renderFrame(Bitmap bitmap) {
        if (recycled) return -1;
        // advance moves to the next frame, wrapping after the last, before it is drawn.
        decoder.advance();
        draw(bitmap);
        // A single-frame GIF returns -1 so nothing is scheduled again; otherwise this is the delay
        // of the frame after the one just drawn.
        return decoder.getFrameCount() > 1 ? decoder.getNextDelay() : -1;
    }

    @Implementation
    protected synchronized void seekToFrame(int index, Bitmap bitmap) {
        seek(index, bitmap);
    }

    @Implementation
    protected synchronized void seekToTime(int millis, Bitmap bitmap) {
        int index = 0;
        // Adds frame delays until the running total passes millis. With delays 100, 100, 100 and
        // millis 150: t starts at 100, which is at most 150, so index becomes 1 and t becomes 200,
        // which stops the loop at index 1. The first clause caps the index at the last frame.
        for (int t = decoder.getDelay(0); index < decoder.getFrameCount() - 1 && t <= millis; t += decoder.getDelay(++index)) { }
        seek(index, bitmap);
    }

    @Implementation
    protected synchronized int getDuration() {
        // The total of all frame delays, in milliseconds.
        int sum = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) sum += decoder.getDelay(i);
        return sum;
    }

    @Implementation protected synchronized int getNumberOfFrames() { return decoder.getFrameCount(); }
    @Implementation protected synchronized int getWidth() { return header.getWidth(); }
    @Implementation protected synchronized int getHeight() { return header.getHeight(); }
    /**
     * The decoder reports -1 before the first advance; this clamps it to 0.
     */
    @Implementation protected synchronized int getCurrentFrameIndex() { return Math.max(decoder.getCurrentFrameIndex(), 0); }
    @Implementation protected synchronized int getFrameDuration(int index) { return decoder.getDelay(index); }
    /**
     * A negative value from the decoder is reported as 0.
     */
    @Implementation protected synchronized int getLoopCount() { return Math.max(decoder.getNetscapeLoopCount(), 0); }
    @Implementation protected synchronized boolean isOpaque() { return false; }
    @Implementation protected synchronized boolean isRecycled() { return recycled; }
    @Implementation protected synchronized void recycle() { recycled = true; }
    @Implementation protected synchronized long restoreRemainder() { return 0; }
    @Implementation protected synchronized void saveRemainder() { }
    @Implementation protected synchronized int getNativeErrorCode() { return 0; }
    /**
     * Only rewinds the frame index; the next renderFrame then starts again from the first frame.
     */
    @Implementation protected synchronized boolean reset() { decoder.resetFrameIndex(); return true; }
}
