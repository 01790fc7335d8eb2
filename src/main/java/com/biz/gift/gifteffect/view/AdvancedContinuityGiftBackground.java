/*
 * Draws a fixed-size, pill-clipped gift banner whose background, sliding layer and frame-animated
 * overlay are chosen by a type number. setAnimType picks the background (a resource or a URL
 * loaded asynchronously) and an optional animation-list overlay. onDraw clips to the rounded path,
 * then paints the background, the slid layer and the overlay in that order. The overlay's frame
 * callbacks and all delayed starts go through ThreadPool under two tags, so cancelAnim or a detach
 * can drop them. The slide animator exists only after the first size change, because its travel is
 * derived from the measured width.
 */
package com.biz.gift.gifteffect.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.biz.gift.R;
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;
import com.biz.gift.gifteffect.util.CanvasUtils;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.imageloader.ListenerAdapter;
import com.biz.utils.UIUtils;
import com.biz.utils.module_thread.task.ThreadPool;

import java.util.Map;

/**
 * Pill-shaped gift banner that can draw a sliding layer and a frame-animated overlay inside its
 * rounded clip. Frame updates run through ThreadPool under mTaskTag and delayed slide starts
 * under mDelayTag, so detaching cancels them all.
 */
public class AdvancedContinuityGiftBackground extends View {
    private static final float MAX_TRANSLATION = 1.5f;
    private static final int ANIM_TIME = 1020;
    /**
     * Set on detach and cleared on attach, so an image load that finishes after detach is ignored.
     */
    private boolean isViewDetached;

    private static final int ADVANCED_BACKGROUND = R.drawable.gift_advanced_background;
    private static final int NORMAL_BACKGROUND = R.drawable.gift_normal_background;
    private static final int SUPER_ADVANCED_BACKGROUND = R.drawable.chat_gift_advance_background;
    private static final int VIDEO_BACKGROUND = R.drawable.gift_video_background;
    //连送背景
    private static final int CHAT_ADVANCE_BACKGROUND = R.drawable.bg_chat_gift_advance_top;
    private static final int CHAT_SUPER_ADVANCE_BACKGROUND = R.drawable.bg_chat_gift_super_advance_top;
    private static final int CHAT_ADVANCE_GIFT_BACKGROUND = R.drawable.bg_gift_advance_top;
    private static final int CHAT_SUPER_ADVANCE_GIFT_BACKGROUND = R.drawable.bg_gift_super_advance_top;
    private static final int SUPER_GIFT_BACKGROUND = R.drawable.gift_super_background;


    /**
     * Tag for overlay frame posts and the overlay's deferred start; cancelled together in
     * cancelAnim and onDetachedFromWindow.
     */
    private Object mTaskTag = new Object();
    private final Object mDelayTag = new Object();
    /**
     * Counts setAnimType calls, so an image load can check whether a newer call has replaced it.
     */
    private int backgroundRequest;
    private Path clipPath;
    private int width = 0;
    private int height = 0;
    private Drawable shaderDrawable;
    private Animator anim;
    /**
     * Current horizontal offset of the sliding layer, written by the slide animator's update
     * listener.
     */
    private float translate = 0f;
    private boolean drawShader = true;

    public AdvancedContinuityGiftBackground(Context context) {
        this(context, null);
    }

    public AdvancedContinuityGiftBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedContinuityGiftBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AdvancedContinuityGiftBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setBackgroundResource(ADVANCED_BACKGROUND);
        clipPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width is stored before initAnim because the animator's end value is taken from it;
        // height is only needed for the clip path and the overlay bounds.
        width = getMeasuredWidth();
        initAnim();
        height = getMeasuredHeight();
        clipPath.reset();
        // A corner radius of 1000 is larger than half of any normal banner height, so both ends
        // become full semicircles. For example, a 40-pixel-high view gets 20-pixel round ends.
        clipPath.addRoundRect(new RectF(0, 0, width, height), 1000, 1000, Path.Direction.CCW);
        initSuperAdvancedDrawable();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Only the overlay is checked here, because the view's own super class already handles its
        // background drawable.
        if (who == superAdvancedDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (who == superAdvancedDrawable) {
            if (what != null) {
                // Turns the absolute uptime the drawable asks for into a delay from now. A frame
                // that is due now or overdue gives zero or less and is not posted.
                final long l = when - SystemClock.uptimeMillis();
                // 只调度延时为正的帧
                if (l > 0) {
                    ThreadPool.postDelayed(mTaskTag, what, l);
                }
            }
        } else {
            super.scheduleDrawable(who, what, when);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The clip is set before super.onDraw, so the background is also cut to the pill shape.
        if (clipPath != null && CanvasUtils.isSupportClippath(canvas)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipPath(clipPath);
            } else {
                canvas.clipPath(clipPath, Region.Op.REPLACE);
            }
        }
        super.onDraw(canvas);
        if (shaderDrawable != null && drawShader) {
            // The translation stays on the canvas until restore, so the overlay drawn after it is
            // shifted by the same amount.
            canvas.translate(translate, 0);
            shaderDrawable.draw(canvas);
        }
        if (superAdvancedDrawable != null) {
            superAdvancedDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private final Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (anim != null) {
                anim.start();
            }
        }
    };

    /**
     * 设置状态 重置动画
     */
    public void setAnimating(final boolean animating) {
        // Any running slide and any pending delayed start are dropped first, so repeated calls
        // never stack starts.
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
        ThreadPool.cancelAllRunnables(mDelayTag);
        if (animating) {
            if (anim != null) {
                // The slide starts 200 ms later, under mDelayTag so a detach drops it.
                ThreadPool.postDelayed(mDelayTag, delayRunnable, 200);
            }
            // The animator is built only in onSizeChanged; until then the call posts itself again
            // with no delay, retrying until a size is known.
            if (anim == null) {
                ThreadPool.postDelayed(mDelayTag, new Runnable() {
                    @Override
                    public void run() {
                        setAnimating(animating);
                    }
                }, 0);
            }
        }

        invalidate();
    }

    private void initAnim() {
        if (anim == null) {
            // The slide runs from 0 to 1.5 times the width at its first size change, for example 0
            // to 450 pixels for a 300-pixel-wide view. It is never rebuilt when the size changes
            // later.
            ValueAnimator anim = ValueAnimator.ofFloat(0, MAX_TRANSLATION * width);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    translate = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            anim.setDuration(ANIM_TIME);
            this.anim = anim;
        }
    }

    public void setDrawShader(boolean drawShader) {
        this.drawShader = drawShader;
        invalidate();
    }

    private AnimationDrawable superAdvancedDrawable;

    public void setAnimType(int type, ContinuityGiftPlayBean playingGiftBean) {
        // Needs the view to already have layout params; the size is forced to 40 by 245 through
        // UIUtils.getPixels on every call.
        final ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = UIUtils.getPixels(40);
        lp.width = UIUtils.getPixels(245);
        Map<Integer, Object> backgroundMap = playingGiftBean.getFloatingBackgroundSetting();
        Map<Integer, Object> animMap = playingGiftBean.getFloatingAnimSetting();
        int animRes = 0;
        int backgroundRes = 0;
        String url = "";

        if (animMap != null && animMap.containsKey(type)) {
            // Values in the anim map must be Integer resource ids, because they are unboxed
            // directly.
            animRes = (int) animMap.get(type);
        }
        if (backgroundMap != null && backgroundMap.containsKey(type)) {

            Object backgroud = backgroundMap.get(type);
            // An Integer background value is a resource id, and anything else is turned into a
            // string and loaded as an image URL.
            if (backgroud instanceof Integer) {
                backgroundRes = (int) backgroud;
            } else {
                url = String.valueOf(backgroud);
            }

        }

        // Types 0 to 4 fill in a default background when the map gave none, and types 2 and 3 also
        // fill in a default overlay. For example, type 2 with empty maps uses
        // CHAT_ADVANCE_GIFT_BACKGROUND and CHAT_ADVANCE_BACKGROUND. Any other type keeps 0, and
        // setBackgroundResource(0) clears the background.
        switch (type){
            case 0:
                if(backgroundRes == 0){
                    backgroundRes = NORMAL_BACKGROUND;
                }
                break;
            case 1:
                if(backgroundRes == 0){
                    backgroundRes = ADVANCED_BACKGROUND;
                }
                break;
            case 2:
                if(backgroundRes == 0){
                    backgroundRes = CHAT_ADVANCE_GIFT_BACKGROUND;
                }
                if(animRes == 0){
                    animRes = CHAT_ADVANCE_BACKGROUND;
                }
                break;
            case 3:
                if(backgroundRes == 0){
                    backgroundRes = CHAT_SUPER_ADVANCE_GIFT_BACKGROUND;
                }
                if(animRes == 0){
                    animRes = CHAT_SUPER_ADVANCE_BACKGROUND;
                }
                break;
            case 4:
                if(backgroundRes == 0){
                    backgroundRes = VIDEO_BACKGROUND;
                }
                break;
        }


        // The incremented counter is captured, so a slower load from an earlier call cannot
        // overwrite the background of a later call.
        final int request = ++backgroundRequest;
        if (TextUtils.isEmpty(url)) {
            setBackgroundResource(backgroundRes);
        } else {
            ImageLoaderUtil.cacheImage(url, 0, new ListenerAdapter() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!isViewDetached && request == backgroundRequest) {
                        setBackground(new BitmapDrawable(loadedImage));
                    }
                }
            });
        }
        // Without an overlay id the overlay reference is simply dropped. invalidateDrawable and
        // scheduleDrawable then stop treating the old drawable specially.
        if (animRes == 0) {
            this.superAdvancedDrawable = null;
        } else {
            initSuperGift(animRes);
        }
        setLayoutParams(lp);
    }

    private void initSuperGift(int animRes) {
        if (0 == animRes) {
            animRes = SUPER_ADVANCED_BACKGROUND;
        }
        // The cast requires the resource to be an animation-list.
        superAdvancedDrawable = (AnimationDrawable) getResources().getDrawable(animRes);
        // The callback routes the drawable's frame invalidations and schedules into the overrides
        // above.
        superAdvancedDrawable.setCallback(AdvancedContinuityGiftBackground.this);
        // If the view has not been sized yet, the bounds are 0 by 0 until onSizeChanged sets them
        // again.
        initSuperAdvancedDrawable();
        // The start is posted under mTaskTag, so a cancelAnim or detach before it runs keeps the
        // overlay from starting.
        ThreadPool.postDelayed(mTaskTag, new Runnable() {
            @Override
            public void run() {
                if (superAdvancedDrawable != null) {
                    superAdvancedDrawable.start();
                }
            }
        },0);
    }

    /**
     * Stops the overlay, drops its pending frames, drops any delayed slide start, and cancels a
     * running slide.
     */
    public void cancelAnim(){
        if(superAdvancedDrawable != null){
            superAdvancedDrawable.stop();
        }
        ThreadPool.cancelAllRunnables(mTaskTag);
        ThreadPool.cancelAllRunnables(mDelayTag);
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }
    }

    private void initSuperAdvancedDrawable() {
        if (superAdvancedDrawable == null) {
            return;
        }
        superAdvancedDrawable.setBounds(0, 0, width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadPool.cancelAllRunnables(mTaskTag);
        ThreadPool.cancelAllRunnables(mDelayTag);
        isViewDetached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isViewDetached = false;
    }
}
