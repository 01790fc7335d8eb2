/*
 * A RelativeLayout banner that plays one gift combo: it slides in from the left, pops a scaled
 * repeat count each time the combo grows, and slides back out after a delay that depends on the
 * gift level. Callers fill it with setGiftBeanAndSettingInfo and setAnimType, then call
 * setVisibility(VISIBLE, true), which measures the width and starts the entry set. The end of the
 * entry either chains into the number animation (count above 1) or reports entry end. Later
 * repeats arrive through playContinuityAnim, which also cancels any queued exit.
 * finishContinuityGiftPlay or an animated GONE leads to the exit. Progress is reported through
 * NormalAnimStateListener.
 */
package com.biz.gift.gifteffect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.gift.R;
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;
import com.biz.gift.gifteffect.util.NumberFormatUtil;
import com.biz.gift.gifteffect.util.StringUtils;
import com.biz.gift.giftlib.anim.base.DesignBounceInterpolator;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_thread.task.ThreadPool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 重写动画对各类礼物连送展示进行统一处理
 */

public class NormalContinuityGiftView extends RelativeLayout {
    /**
     * Tag that groups this view's ThreadPool posts, so cancelSpecificRunnable and
     * cancelAllRunnables remove only this banner's queued exit.
     */
    private Object mTaskTag = new Object();
    /**
     * Gift level values stored in type; getDelay maps each one to a pre-exit delay, and
     * setAnimType forwards them to the gift image and the background.
     */
    public static final int NORMAL = 0;
    public static final int ADVANCED = 1;
    public static final int SUPER_ADVANCED = 2;
    public static final int SUPER_RICH = 3;
    public static final int SUPER_GIFT = 4;
    public static final int SUPER_GIFT_NO_BANNER = 5;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GiftLevelType {
    }

    private AdvancedContinuityGiftBackground advancedBackground;

    private ImageView avatar;
    private TextView title;
    private TextView desc;
    private ContinuityGiftView superGift;
    private TextView numberTextView;
    private ImageView numberBackgroundIV;

    /**
     * One of the level constants; it decides the delay before the exit slide.
     */
    private int type;
    /**
     * Measured width, cached on the first animated visibility change; it stays 0 until then, and
     * the entry and exit slides move by exactly this distance.
     */
    private int width = 0;

    private boolean cancelAnim = false;

    /**
     * Repeat count of the current gift; when it is above 1, the end of the entry chains into the
     * number animation.
     */
    private int giftNumber;
    /**
     * Entry and exit sets are built once and then reused, so their translation distances are fixed
     * from the width at build time.
     */
    private Animator inAnimation;
    private Animator outAnimation;
    private ContinuityGiftPlayBean playingGiftBean;

    private Interpolator overshootInterpolator;
    private Interpolator designShootInterpolator;

    private Animator textContinuityAnim;

    private boolean isPauseStateBetweenInAndOut;//判断是否连送过程中暂停出场

    /**
     * True while the number animation belongs to the entry, so its end reports onNormalInAnimEnd
     * instead of onTextContinuityAnimEnd; it also keeps a restarted entry from reporting its start
     * again.
     */
    private boolean isInitialTextAnimWithInAnim;//文本连送动画是否与入场动画关联

    private NormalAnimStateListener stateListener;

    /**
     * Milliseconds the banner stays on screen before sliding out, for NORMAL and ADVANCED levels.
     */
    private static final int NORMAL_DELAY = 2000;
    private static final int ADVANCED_DELAY = 3000;

    public NormalContinuityGiftView(Context context) {
        super(context);
        init();
    }

    public NormalContinuityGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalContinuityGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * removeCallbacks covers handler posts, while the ThreadPool post of the same runnable is
     * dropped through the tag inside cancelAllAnim.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(delayOutAnim);
        clearAnimation();
        cancelAllAnim();
    }

    //初始化各个控件
    private void init() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.include_continuity_gift_view, this);
        advancedBackground = layout.findViewById(R.id.advanced_background);
        avatar = layout.findViewById(R.id.avatar);
        title = layout.findViewById(R.id.title);
        desc = layout.findViewById(R.id.desc);
        superGift = layout.findViewById(R.id.super_gift);
        numberTextView = layout.findViewById(R.id.numb);
        numberBackgroundIV = layout.findViewById(R.id.text_background_anim);

        // Hidden until the entry or exit set starts and sets it VISIBLE.
        setVisibility(INVISIBLE);

        // Both bounce interpolators are shared by the entry set and the number animation.
        overshootInterpolator = new DesignBounceInterpolator(5, 30f, 100f);
        designShootInterpolator = new DesignBounceInterpolator(6, 30f, 90f);
    }

    //设置连送各个状态的监听事件
    public void setStateListener(NormalAnimStateListener stateListener) {
        this.stateListener = stateListener;
    }

    //设置头像
    public void setAvatar(Drawable avatar) {
        this.avatar.setImageDrawable(avatar);
    }

    public void setAvatarUrl(String avatarUrl, int avatarUrlType){
        ImageLoaderUtil.loadRoundImageWithReset(avatarUrl, avatarUrlType, avatar, UIUtils.getPixels(45), false, 0);
    }

    //设置title
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    //设置副标题
    public void setDesc(CharSequence subTitle) {
        this.desc.setText(subTitle);
    }

    //设置礼物的图片
    public void setSuperGift(Drawable superGift) {
        this.superGift.setImageDrawable(superGift);
    }

    //获取连送动画的总时间
    public int getAnimTime() {
        // Delay plus a fixed 3100 ms: NORMAL gives 5100 ms and SUPER_GIFT gives 3101 ms.
        return getDelay() + 3100;
    }

    //根据连送类型获取出场前的延迟时间
    private int getDelay() {
        int delay;
        switch (type) {
            case NORMAL: {
                delay = NORMAL_DELAY;
                break;
            }
            case ADVANCED: {
                delay = ADVANCED_DELAY;
                break;
            }
            case SUPER_ADVANCED:
            case SUPER_RICH: {
                delay = 200;
                break;
            }
            case SUPER_GIFT:
            case SUPER_GIFT_NO_BANNER: {
                delay = 1;
                break;
            }
            default: {
                delay = 0;
                break;
            }
        }
        return delay;
    }

    //设置连送动画的类型
    public void setAnimType(int type, ContinuityGiftPlayBean giftPlayBean) {
        this.type = type;

        superGift.setAnimType(type);
        advancedBackground.setAnimType(type, giftPlayBean);
    }

    /**
     * playingGiftBean must already be set, because it is read here. width should also be measured,
     * since the entry set captures -width the first time it is built. A single repeat hides the
     * count badge.
     */
    public void playInAnim() {
        if (cancelAnim) return;

        clearAnimation();
        initInAnim();

        if (playingGiftBean.getRepeatTimes() <= 1) {
            numberTextView.setVisibility(View.GONE);
        }

        inAnimation.start();
    }

    /**
     * Clears any earlier queued exit before posting, so only one delayed exit is pending. It then
     * marks the pause state, which playContinuityAnim clears if another repeat arrives first.
     */
    private void playOutAnimWithDelay() {
        if (cancelAnim) return;

        clearAnimation();
        initOutAnim();

        ThreadPool.cancelSpecificRunnable(mTaskTag, delayOutAnim);
        ThreadPool.postDelayed(mTaskTag, delayOutAnim, getDelay());

        isPauseStateBetweenInAndOut = true;
    }

    /**
     * Everything running is cancelled first, so a live entry or number animation sees its cancel
     * flag and reports nothing. The badge is hidden before the 300 ms slide-out.
     */
    private void playOutAnim() {
        if (cancelAnim) return;

        isPauseStateBetweenInAndOut = false;
        cancelAllAnim();
        numberTextView.setVisibility(View.GONE);

        initOutAnim();
        outAnimation.start();
    }


    /**
     * Chooses between the level-based delayed exit and an immediate one.
     */
    public void finishContinuityGiftPlay(boolean isDelay) {
        if (isDelay) {
            playOutAnimWithDelay();
        } else {
            playOutAnim();
        }
    }

    //取消所有动画
    public void cancelAllAnim() {
        if (inAnimation != null && inAnimation.isRunning()) {
            inAnimation.cancel();
        }
        if (outAnimation != null && outAnimation.isRunning()) {
            outAnimation.cancel();
        }

        if (advancedBackground != null) {
            advancedBackground.cancelAnim();
        }

        if (textContinuityAnim != null && textContinuityAnim.isRunning()) {
            textContinuityAnim.cancel();
        }
        ThreadPool.cancelAllRunnables(mTaskTag);
    }

    //避免未绘制完时移出视图
    public void setVisibility(final int visibility, boolean animate) {
        if (!animate) {
            setVisibility(visibility);
        } else {
            if (width <= 0) {
                getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        width = getMeasuredWidth();
                        playInOrOutAnim(visibility);
                        return false;
                    }
                });
            } else {
                playInOrOutAnim(visibility);
            }
        }
    }

    private void playInOrOutAnim(int visibility) {
        if (visibility == VISIBLE) {
            playInAnim();
        } else if (visibility == GONE) {
            playOutAnimWithDelay();
        }
    }

    /**
     * The container slides from -width to 0 in 1000 ms. The title and description slide from -48
     * to 5 dp after 20 and 80 ms. The description then pulses alpha from 1 to 0.7 three times
     * (repeat count 2, reversing), so the description chain ends near 80 + 1000 + 1500 = 2580 ms,
     * and the set ends when its last child does.
     */
    private void initInAnim() {
        if (inAnimation == null) {
            //1、左右出入移动  2、设置过度动画  3、设置时间
            ObjectAnimator inContainerAnim = ObjectAnimator.ofFloat(this, TRANSLATION_X, -width, 0);
            inContainerAnim.setInterpolator(overshootInterpolator);
            inContainerAnim.setDuration(1000);

            ObjectAnimator titleTransAnim = ObjectAnimator.ofFloat(title, TRANSLATION_X, UIUtils.getPixels(-48), UIUtils.getPixels(5));
            titleTransAnim.setInterpolator(designShootInterpolator);
            titleTransAnim.setDuration(1000);
            titleTransAnim.setStartDelay(20);

            ObjectAnimator descTransAnim = ObjectAnimator.ofFloat(desc, TRANSLATION_X, UIUtils.getPixels(-48), UIUtils.getPixels(5));
            descTransAnim.setInterpolator(designShootInterpolator);
            descTransAnim.setDuration(1000);
            descTransAnim.setStartDelay(80);

            ObjectAnimator descAlphaAnim = ObjectAnimator.ofFloat(desc, "Alpha", 1, 0.7f);
            descAlphaAnim.setRepeatMode(ValueAnimator.REVERSE);
            descAlphaAnim.setRepeatCount(2);
            descAlphaAnim.setDuration(500);


            ValueAnimator scaleAnim = ValueAnimator.ofFloat(0, 1);
            scaleAnim.setInterpolator(overshootInterpolator);
            scaleAnim.setDuration(800);

            AnimatorSet allKeyframeAnimSet = new AnimatorSet();
            allKeyframeAnimSet.play(inContainerAnim);
            allKeyframeAnimSet.play(titleTransAnim);

            allKeyframeAnimSet.play(descAlphaAnim).after(descTransAnim);
            // after(200) makes scaleAnim start 200 ms after the set begins.
            allKeyframeAnimSet.play(scaleAnim).after(200);

            allKeyframeAnimSet.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(View.VISIBLE);
                    cancelled = false;
                    // Skipped only while the flag from a chained number animation is still set.
                    if (!isInitialTextAnimWithInAnim)   //只有在初始连送动画时不执行入场动画开始监听
                        onInAnimStart();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled entry fires neither the number chain nor onNormalInAnimEnd.
                    if (cancelled) return;

                    // Count above 1: the number animation's end will deliver the entry-end
                    // callback. Count of 1 or less: entry end is reported now.
                    if (giftNumber > 1) {
                        isInitialTextAnimWithInAnim = true;
                        playTextContinuityAnim();
                    } else {
                        isInitialTextAnimWithInAnim = false;
                        onInAnimEnd();
                    }
                }
            });

            inAnimation = allKeyframeAnimSet;
        }
    }

    /**
     * Fills the badge text and color from the current bean and reuses the cached number animation,
     * building it only if none exists.
     */
    private void playTextContinuityAnim() {
        numberTextView.setText(getCountString(giftNumber));
        numberTextView.setTextColor(playingGiftBean.getNumTextColor());

        numberTextView.setVisibility(VISIBLE);

        if (textContinuityAnim == null)
            initTextContinuityAnim();
        textContinuityAnim.start();
    }

    private void onInAnimEnd() {
        if (stateListener != null)
            stateListener.onNormalInAnimEnd();
    }

    private void onInAnimStart() {
        if (stateListener != null)
            stateListener.onNormalInAnimStart();
    }

    private void onTextContinuityAnimEnd() {
        if (stateListener != null)
            stateListener.onTextContinuityAnimEnd();
    }

    private void onOutAnimEnd() {
        if (stateListener != null)
            stateListener.onNormalOutAnimEnd();
    }

    /**
     * A 300 ms slide from 0 to -width. The end handler always hides the view, even after a cancel,
     * but reports onNormalOutAnimEnd only on a normal finish.
     */
    private void initOutAnim() {
        if (outAnimation == null) {
            ObjectAnimator outAnimation = ObjectAnimator.ofFloat(this, TRANSLATION_X, 0, -width);
            outAnimation.setDuration(300);

            AnimatorSet outAllKeyframeAnimSet = new AnimatorSet();
            outAllKeyframeAnimSet.play(outAnimation);
            outAllKeyframeAnimSet.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(View.VISIBLE);
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                    if (!cancelled)
                        onOutAnimEnd();
                }
            });

            this.outAnimation = outAllKeyframeAnimSet;
        }
    }

    public void setSuperGiftViewVisible()
    {
        if (superGift != null) {
            superGift.refreshGiftAnim();
            superGift.setVisibility(View.VISIBLE);
        }
    }

    public View getSuperGiftView() {
        return superGift;
    }

    /**
     * Queued through ThreadPool under mTaskTag with the level delay; when it runs, it starts the
     * immediate exit.
     */
    private final Runnable delayOutAnim = new Runnable() {
        @Override
        public void run() {
            playOutAnim();
        }
    };

    //开启连送，设置具体的信息，并进行动画的执行
    public void playContinuityAnim(ContinuityGiftPlayBean giftBean) {
        if (giftBean == null) {
            setVisibility(View.GONE, true);
            return;
        }
        playingGiftBean = giftBean;

        int newRepeatTimes = giftBean.getRepeatTimes();
        giftNumber = newRepeatTimes;

        if (newRepeatTimes > 1) {
            numberTextView.setText(getCountString(newRepeatTimes));
            numberTextView.setTextColor(playingGiftBean.getNumTextColor());
            numberTextView.setVisibility(VISIBLE);
        }

        CharSequence giftDesc = playingGiftBean.getDesc();
        if (StringUtils.isNotEmpty(giftDesc)) {
            setDesc(giftDesc);
        }

        if (textContinuityAnim != null && textContinuityAnim.isRunning()) {
            textContinuityAnim.cancel();
        }
        initTextContinuityAnim();
        textContinuityAnim.start();

        // Crossing a combo threshold also plays a scale effect on the gift image for that combo
        // level.
        if (giftBean.isComboLevel2Threshold() || giftBean.isComboLevel3Threshold()) {
            superGift.playGiftScaleAnim(giftBean.getComboLevel());
        }

        ThreadPool.cancelSpecificRunnable(mTaskTag, delayOutAnim);
        isPauseStateBetweenInAndOut = false;
    }

    //连送数字动画的实现
    public void initTextContinuityAnim() {
        float scaleStart;
        float scaleEnd;

        if (playingGiftBean.isComboLevel2Threshold() || playingGiftBean.isComboLevel3Threshold()) {
            scaleStart = 0.8f;
            scaleEnd = 1.8f;
        } else {
            scaleStart = 0.5f;
            scaleEnd = 1;
        }

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(numberTextView, SCALE_X, scaleStart, scaleEnd);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(numberTextView, SCALE_Y, scaleStart, scaleEnd);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setInterpolator(overshootInterpolator);
        animatorSet.setDuration(300);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (playingGiftBean != null) {
                    adjustNumTVMargin();

                    numberBackgroundIV.setVisibility(VISIBLE);
                    numberBackgroundIV.setBackgroundResource(playingGiftBean.getNumAnimDrawableResource());
                    ((AnimationDrawable) numberBackgroundIV.getBackground()).start();
                }
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The frame background is hidden on every end, cancelled or not, before the cancel
                // check.
                numberBackgroundIV.setVisibility(View.INVISIBLE);
                if (cancelled) return;

                // A number animation chained from the entry closes the entry and resets the flag.
                // Any other run reports a finished combo step.
                if (isInitialTextAnimWithInAnim) {
                    onInAnimEnd();
                    isInitialTextAnimWithInAnim = false;
                } else {
                    onTextContinuityAnimEnd();
                }
            }
        });

        textContinuityAnim = animatorSet;
    }

    /**
     * The left margin follows the digit count of the bean's repeat times: 7 gives 22 dp, 42 gives
     * 17 dp, and 150 gives 12 dp. Layout params are reassigned only when the value changes, which
     * avoids an extra layout request.
     */
    private void adjustNumTVMargin() {
        int number = playingGiftBean.getRepeatTimes();
        int left;
        if (number < 10) {
            left = UIUtils.getPixels(22);
        } else if (number < 100) {
            left = UIUtils.getPixels(17);
        } else {
            left = UIUtils.getPixels(12);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) numberTextView.getLayoutParams();
        if (layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left;
            numberTextView.setLayoutParams(layoutParams);
        }
    }

    private void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    /**
     * True from scheduling a delayed exit until the exit starts or a new repeat arrives.
     */
    public boolean isPauseStateBetweenInAndOut() {
        return isPauseStateBetweenInAndOut;
    }


    //设置下具体信息
    public void setGiftBeanAndSettingInfo(ContinuityGiftPlayBean giftBean) {

        this.playingGiftBean = giftBean;
        // 设置标题、内容、数量
        setTitle(giftBean.getTitle());
        setDesc(giftBean.getDesc());
        setGiftNumber(giftBean.getRepeatTimes());
        if (giftBean.getAvatar() != null) {
            setAvatar(giftBean.getAvatar());
        }

        if(!TextUtils.isEmpty(giftBean.getAvatarUrl())){
            setAvatarUrl(giftBean.getAvatarUrl(),giftBean.getAvatarUrlType());
        }
    }

    /**
     * Count text comes from the shared gift number formatter.
     */
    private String getCountString(int count){
        return NumberFormatUtil.getFormatNumberForGift(count);
    }

    /**
     * Each callback runs only when the matching animation finishes without being cancelled, and
     * only if a listener is set.
     */
    public interface NormalAnimStateListener {

        /* 入场动画开始*/
        void onNormalInAnimStart();

        /* 入场动画结束*/
        void onNormalInAnimEnd();

        /* 退场动画结束*/
        void onNormalOutAnimEnd();

        /* 文字连送动画结束*/
        void onTextContinuityAnimEnd();
    }
}
