/*
 * Parses the GIF header before it builds a Glide decoder over the same bytes, so input that won't
 * parse gives null. WebP data, which the AOSP class decodes, also gives null here because it has
 * no GIF header.
 */
package android.support.rastermill;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for AOSP framesequence's FrameSequence (a native GIF/WebP decoder that is not served):
 * the frames of a GIF, decoded with Glide's pure-Java GIF decoder.
 */
public class FrameSequence {

    final GifDecoder decoder;

    private FrameSequence(GifDecoder decoder) {
        this.decoder = decoder;
    }

    /** Returns null when the data is not a GIF with at least one frame. */
    public static FrameSequence decodeByteArray(byte[] data) {
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            return null;
        }
        GifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        decoder.setData(header, data);
        return new FrameSequence(decoder);
    }

    public static FrameSequence decodeStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        for (int n; (n = stream.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return decodeByteArray(out.toByteArray());
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }
}
