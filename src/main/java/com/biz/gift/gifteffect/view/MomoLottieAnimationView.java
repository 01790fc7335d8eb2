/*
 * Caps the frame rate of a Lottie animation by dropping drawable invalidations that arrive sooner
 * than frameTime after the last accepted one. The rate comes from the mlav_fps attribute or from
 * setFps. Pauses are tracked so that resumeAnimation only restarts an animation this view itself
 * paused.
 */
package com.biz.gift.gifteffect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.biz.gift.R;

/**
 * 支持设置fps的LottieAnimationView：
 * 通过限制invalidateDrawable的刷新间隔降低帧率，当前最大不超过60fps。
 */
public class MomoLottieAnimationView extends LottieAnimationView {

    private long lastInvalidateTime = 0L;
    private static final int FPS_DEFAULT = 10;
    /**
     * Minimum milliseconds between redraws; 100 matches the 10 fps default and stays in effect
     * when no attributes are given.
     */
    private int frameTime = 100;
    /**
     * Set only when pauseAnimation stops a running animation; cleared by playAnimation and
     * resumeAnimation.
     */
    private boolean needResume = false;

    public MomoLottieAnimationView(Context context) {
        this(context, null);
    }

    public MomoLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomoLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        //获取自定义参数
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MomoLottieAnimationView);
        if (ta != null) {
            //设置fps
            setFps(ta.getInt(R.styleable.MomoLottieAnimationView_mlav_fps, FPS_DEFAULT));
            ta.recycle();
        }
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        long nowTime = SystemClock.uptimeMillis();
        //如果当前时间超过上次更新视图的时间与frameTime的和，则刷新视图，否则不刷新视图，达到降低帧率的目的
        if (nowTime - lastInvalidateTime > frameTime) {
            //刷新视图
            super.invalidateDrawable(dr);
            //记录本次刷新时间
            lastInvalidateTime = nowTime;
        }
    }

    /**
     * 设置帧率，必须大于0，当前最大不超过60帧
     * <p>
     * 当fps大于60时，会自动设置为60。
     *
     * @param fps 每秒帧数
     */
    public void setFps(int fps) {
        if (fps <= 0) {
            throw new IllegalStateException("fps must be more than 0");
        }
        // Uses integer division: 10 fps gives 100 ms, 24 fps gives 41 ms, and 100 fps is capped to
        // 60, giving 16 ms.
        frameTime = 1000 / (fps > 60 ? 60 : fps);
    }

    @Override
    public void playAnimation() {
        super.playAnimation();
        needResume = false;
    }

    @Override
    public void pauseAnimation() {
        if(isAnimating()) {
            super.pauseAnimation();
            needResume = true;
        }

    }

    @Override
    public void resumeAnimation() {
        // Skips resuming when the animation was not running at pause time or has been restarted by
        // playAnimation since.
        if (needResume) {
            super.resumeAnimation();
        }
        needResume = false;
    }

    /**
     * 强制恢复动画，不检查之前是否由pauseAnimation暂停
     */
    public void focusResume() {
        // Bypasses needResume and leaves it unchanged.
        super.resumeAnimation();
    }
}
