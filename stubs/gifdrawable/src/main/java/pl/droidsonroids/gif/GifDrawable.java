/*
 * Parses the header first, so bad data throws IOException before any decoder exists, then decodes
 * the first frame at once. Each later frame is decoded inside run() on the thread that runs
 * scheduled callbacks, where the library renders on its own worker thread.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (its decoder is a native library the JVM host
 * can't load): plays a GIF's frames, decoded with Glide's pure-Java GIF decoder, each for its own
 * delay while started, for loopCount rounds (0: without end).
 */
public class GifDrawable extends Drawable implements Animatable, Runnable {

    private final GifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean running;
    private int loopCount;
    private int loopsDone;

    public GifDrawable(byte[] bytes) throws IOException {
        GifHeader header = new GifHeaderParser().setData(bytes).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("not a GIF");
        }
        decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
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
        decoder.setData(header, bytes);
        nextFrame();
    }

    private int nextFrame() {
        decoder.advance();
        frame = decoder.getNextFrame();
        return decoder.getNextDelay();
    }

    /**
     * Starts at 0, meaning no end, whatever the file says. The library's getLoopCount reports the
     * count read from the GIF itself.
     */
    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Back to the first frame and the first round. */
    public void reset() {
        decoder.resetFrameIndex();
        loopsDone = 0;
        nextFrame();
        invalidateSelf();
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1
                && loopCount > 0 && ++loopsDone >= loopCount) {
            running = false;
            return;
        }
        int delay = nextFrame();
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(delay, 10));
    }

    @Override
    public void start() {
        if (!running && decoder.getFrameCount() > 1) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 10));
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
