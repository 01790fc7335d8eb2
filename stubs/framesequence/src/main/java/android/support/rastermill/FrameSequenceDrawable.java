/*
 * Decodes the first frame in the constructor and each later frame inside run(), on the thread that
 * runs scheduled callbacks. The AOSP drawable decodes on a background thread of its own. Here the
 * frames also repeat without end, with no loop count.
 */
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for AOSP framesequence's FrameSequenceDrawable: draws a FrameSequence's frames one
 * after another, each for its own delay, while started.
 */
public class FrameSequenceDrawable extends Drawable implements Animatable, Runnable {

    private final FrameSequence sequence;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean running;

    public FrameSequenceDrawable(FrameSequence sequence) {
        this.sequence = sequence;
        nextFrame();
    }

    private int nextFrame() {
        sequence.decoder.advance();
        frame = sequence.decoder.getNextFrame();
        return sequence.decoder.getNextDelay();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        int delay = nextFrame();
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(delay, 10));
    }

    @Override
    public void start() {
        if (!running && sequence.getFrameCount() > 1) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(sequence.decoder.getNextDelay(), 10));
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
    public int getIntrinsicWidth() {
        return sequence.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return sequence.getHeight();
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
