/*
 * Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, not served). It plays the
 * timeline of an SVGAVideoEntity (frames at its frame rate, loops times, 0 = forever) and reports
 * it to the SVGACallback; it draws no sprites.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * startAnimation resets the frame and loop counts and calls step. Each step reports onStep, then
 * moves to the next frame. After the last frame it counts a loop: once a positive loops count is
 * reached it calls onFinished and stops, otherwise it calls onRepeat. Unless playback has
 * finished, step posts itself again on the main looper after 1000/fps ms, and stopAnimation
 * removes that post.
 */
public class SVGAImageView extends ImageView {

    private int loops;
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private SVGADynamicEntity dynamicItem;
    private boolean animating;
    private int frame;
    private int playedLoops;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        handler.removeCallbacks(nextFrame);
        if (videoItem == null) {
            return;
        }
        animating = true;
        frame = 0;
        playedLoops = 0;
        step();
    }

    private void step() {
        if (!animating || videoItem == null) {
            return;
        }
        int frames = videoItem.getFrames();
        if (callback != null) {
            callback.onStep(frame, (frame + 1) / (double) frames);
        }
        frame++;
        if (frame >= frames) {
            frame = 0;
            playedLoops++;
            if (loops > 0 && playedLoops >= loops) {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            if (callback != null) {
                callback.onRepeat();
            }
        }
        handler.postDelayed(nextFrame, 1000L / videoItem.getFps());
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /**
     * Stops playback (onPause when it was playing); clear also drops the animation.
     */
    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(nextFrame);
        boolean wasAnimating = animating;
        animating = false;
        if (clear) {
            videoItem = null;
            dynamicItem = null;
        }
        if (wasAnimating && callback != null) {
            callback.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
