/*
 * Plays the animations for a combo gift. These are a banner run by NormalContinuityGiftView, an
 * optional bottom "plate" gift image, and an optional full-screen VideoEffectView. setGiftBean
 * picks the path from the bean's anim type and combo level. Types 2 and 3 use the plate, types 4
 * and 5 use video, type 5 has no banner, and combo level 3 swaps the plate for video. The plate
 * pops in, waits for a delayed ThreadPool task tagged with mTaskTag, then flies into the banner's
 * super-gift slot and makes the banner blink. The banner reports back through the
 * NormalAnimStateListener callbacks, which decide when to report the end to the
 * ContinuityGiftAnimStateListener.
 */
package com.biz.gift.gifteffect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.biz.gift.R;
import com.biz.gift.gifteffect.ContinuityGiftPassagewayHandler;
import com.biz.gift.gifteffect.anim.Rotate3dAnimation;
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;
import com.biz.gift.giftlib.anim.base.DesignBounceInterpolator;
import com.biz.utils.UIUtils;
import com.biz.utils.module_thread.task.ThreadPool;

import java.util.Arrays;
import java.util.Collections;

/**
 * 超级连击礼物动画view
 */
public class AdvanceContinuityGiftView extends RelativeLayout implements NormalContinuityGiftView.NormalAnimStateListener {

    /**抬头存在的时间*/
    public static final long ADVANCE_TIME = 4100;
    /**超级礼物抬头存在的时间*/
    public static final long SUPER_ADVANCE_TIME = 5700;

    /**
     * Computed once when the class loads. It is public and not final, so other code can read or
     * reassign it.
     */
    public static int top = UIUtils.getPixels(170);

    /**
     * Groups the delayed plate-exit tasks posted to ThreadPool, so cancelAllAnim and
     * onDetachedFromWindow can drop them together.
     */
    private Object mTaskTag = new Object();

    /**
     * Used as raw pixels for the banner's left padding. It only takes effect the next time
     * configNormalGiftView runs.
     */
    private int leftMargin = 20;

    /**底部托盘礼物图片*/
    private GiftImageView plateGiftImageView;
    /**
     * Receives onPlayStart, onContinuityPlayEnd and onPlayEnd. It may be null, and most call sites
     * check for that.
     */
    private ContinuityGiftPassagewayHandler.ContinuityGiftAnimStateListener animStateListener;

    /**
     * Stays -1 until setGiftBean copies the bean's anim type. setGiftDrawable throws while it is
     * still -1.
     */
    private int giftType = -1;
    //底部礼物view的容器
    private FrameLayout bottomContainer;
    // 视频特效view
    private VideoEffectView videoEffectView;

    /**
     * The banner from the inflated layout. This view registers itself as the banner's state
     * listener, so banner phases drive the callbacks below.
     */
    private NormalContinuityGiftView normalGiftView;
    /**
     * Stays null until initBottomPlateView inflates the stub, and only plate types do that.
     */
    private GiftLottieView plateGiftLottieView;

    /**
     * Each animator is built on first use and reused on later plays. Because of that, the
     * listeners reset their per-run flags on start.
     */
    private Animator plateInAnim, plateOutAnim, blinkAnim;
    private AnimationSet lottieRotate3dAnim;

    /**
     * Set on each plate play in playPlateAnim: 5700 ms for type 3 and 4100 ms otherwise. It sets
     * the delay before the plate flies out.
     */
    private long PLATE_STAY_TIME_OUT = ADVANCE_TIME;    // 顶部托盘礼物文案展示时间

    /**
     * inflate with this as the root attaches the layout and returns this view itself.
     */
    private View rootView;

    public AdvanceContinuityGiftView(Context context) {
        this(context, null);
    }

    public AdvanceContinuityGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance.
     */
    public AdvanceContinuityGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_continuity_advance_gift,
                this);
        normalGiftView = rootView.findViewById(R.id.top_plate);
        normalGiftView.setStateListener(this);
    }

    public void setAvatar(Drawable drawable) {
        normalGiftView.setAvatar(drawable);
    }

    public void setTitle(CharSequence title) {
        normalGiftView.setTitle(title);
    }

    public void setDesc(CharSequence desc) {
        normalGiftView.setDesc(desc);
    }

    /**
     * 设置礼物Drawable
     */
    public void setGiftDrawable(Drawable giftDrawable) {
        // setGiftBean assigns giftType before it calls this, so the bean path always passes this
        // check.
        if (giftType == -1) {
            throw new IllegalStateException("call setAnimType() first!");
        }
        if (giftDrawable != null) {
            setSuperGift(giftDrawable);
        }
    }

    private void setSuperGift(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // Each target gets its own Drawable instance from the constant state, so the two views can
        // set bounds independently.
        normalGiftView.setSuperGift(drawable.getConstantState().newDrawable());
        // The plate image exists only after the stub was inflated for a plate type. Other types
        // update only the banner.
        if (plateGiftImageView != null) {
            plateGiftImageView.setImageDrawable(drawable.getConstantState().newDrawable());
        }
    }

    public long getAnimTime() {
        return normalGiftView.getAnimTime();
    }

    /**
     * 开始动画
     */
    public void startPlayAnim() {
        // Only type 5 fails needShowGiftBanner, and it is a video type. So type 5 plays only the
        // video and ends through onPlayEnd.
        if (!needShowGiftBanner() && needPlayVideoAnim()) {
            playVideoAnim(getOnVideoCompleteUnContinuityListener());
            return;
        }
        // Every other case shows the banner with its super-gift slot. playPlateAnim is a no-op
        // unless the plate applies.
        normalGiftView.setVisibility(VISIBLE, true);
        normalGiftView.setSuperGiftViewVisible();
        playPlateAnim();
    }

    private boolean needShowGiftBanner() {
        // Only type 5 hides the banner. The unset value -1 still counts as showing.
        return giftType != 5;
    }

    public void configNormalGiftView(int topMargin, ContinuityGiftPlayBean giftPlayBean) {
        if (!needShowGiftBanner()) return;
        // The cast requires the banner's layout params to be RelativeLayout.LayoutParams. The
        // margins are passed through getPixels, so topMargin is a device-independent amount.
        RelativeLayout.LayoutParams params = (LayoutParams) normalGiftView.getLayoutParams();
        params.setMargins(UIUtils.getPixels(10), UIUtils.getPixels(topMargin), 0, 0);
        normalGiftView.setLayoutParams(params);
        normalGiftView.setGiftBeanAndSettingInfo(giftPlayBean);
        // The left padding is leftMargin in raw pixels, while the margins above are converted with getPixels.
        normalGiftView.setPadding(leftMargin, normalGiftView.getPaddingTop(), 0,
                normalGiftView.getPaddingBottom());
    }

    public void setAnimEndListener(ContinuityGiftPassagewayHandler.ContinuityGiftAnimStateListener listener) {
        this.animStateListener = listener;
    }


    /**
     * 托盘礼物放大入场，并缩小至出场位置
     */
    private void playPlateInAnim() {
        // The set is built once and starts after a 250 ms delay, while the lottie starts playing
        // at once. The exit task counts PLATE_STAY_TIME_OUT from this call, not from the end of
        // the entrance. For example, type 2 flies out 4100 ms after this line.
        initGiftPlateInAnim();
        plateInAnim.setStartDelay(250);
        plateInAnim.start();
        plateGiftLottieView.playAnimation();
        // 托盘礼物文案配合动画时间，维持一段时间后消失
        ThreadPool.postDelayed(mTaskTag, new Runnable() {
            @Override
            public void run() {
                // 图片尚未测量时，等到绘制前再播放出场动画
                if (plateGiftImageView.getMeasuredWidth() <= 0) {
                    plateGiftImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first makes it fire once. Returning false
                            // skips this one draw pass so the exit starts from the measured frame.
                            plateGiftImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            playPlateOutAnim();
                            return false;
                        }
                    });
                } else {
                    playPlateOutAnim();
                }
            }
        }, PLATE_STAY_TIME_OUT);
    }

    /**
     * 初始化入场动画
     */
    private void initGiftPlateInAnim() {
        if (plateInAnim == null) {
            // Shared length in ms of the fade-in and of the empty delay step.
            int duration = 50;
            // 阻尼放大动画
            ValueAnimator plateGiftScaleXAnim = ObjectAnimator.ofFloat(plateGiftImageView, View.SCALE_X, 0.5f, 1f);
            plateGiftScaleXAnim.setInterpolator(new DesignBounceInterpolator(10, 40, 60));
            plateGiftScaleXAnim.setDuration(2000);

            ValueAnimator plateGiftScaleYAnim = ObjectAnimator.ofFloat(plateGiftImageView, View.SCALE_Y, 0.5f, 1f);
            plateGiftScaleYAnim.setInterpolator(new DesignBounceInterpolator(10, 40, 60));
            plateGiftScaleYAnim.setDuration(2000);

            ValueAnimator alphaAnim = ObjectAnimator.ofFloat(plateGiftImageView, View.ALPHA, 0, 1).setDuration(duration);

            // A target-less 50 ms animator used only as a delay. On its end it shows the image and
            // clears the translation left over from the previous flight into the banner.
            ValueAnimator delayAnim = ObjectAnimator.ofFloat(new float[]{0, 1}).setDuration(duration);
            delayAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    plateGiftImageView.setVisibility(VISIBLE);
                    plateGiftImageView.setTranslationX(0);
                    plateGiftImageView.setTranslationY(0);
                }
            });

            AnimatorSet plateInAnimSet = new AnimatorSet();
            // Builder calls are relative to delayAnim. The two scale animators start together with
            // it, and the alpha fade-in starts after its 50 ms.
            plateInAnimSet.play(delayAnim).before(alphaAnim).with(plateGiftScaleXAnim).with(plateGiftScaleYAnim);
            // The container and lottie become visible when the set starts, so a container hidden
            // by an earlier exit comes back.
            plateInAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomContainer.setVisibility(VISIBLE);
                    plateGiftLottieView.setVisibility(VISIBLE);
                }
            });

            plateInAnim = plateInAnimSet;
        }
    }

    private void playBlinkAnim() {
        initBlinkAnim();
        blinkAnim.start();
    }

    /**
     * 初始化，底部礼物与普通连击发光
     */
    private void initBlinkAnim() {
        // All three run together. The banner dips to 90% and back over 1200 ms, while its alpha
        // goes from 1 to 0.3 and back to 1 in the first 300 ms.
        if (blinkAnim == null) {
           // 阻尼缩小动画
            ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(normalGiftView, View.SCALE_X, 1f, 0.90f, 1f);
            scaleXAnim.setInterpolator(new DesignBounceInterpolator(5, 30, 100));
            scaleXAnim.setDuration(1200);

            ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(normalGiftView, View.SCALE_Y, 1f, 0.90f, 1f);
            scaleYAnim.setInterpolator(new DesignBounceInterpolator(5, 30, 100));
            scaleYAnim.setDuration(1200);

            ValueAnimator alphaAnim = ObjectAnimator.ofFloat(normalGiftView, View.ALPHA, 1f, 0.3f, 1f).setDuration(300);

            AnimatorSet blinkAnimSet = new AnimatorSet();
            blinkAnimSet.play(scaleXAnim)
                        .with(scaleYAnim)
                        .with(alphaAnim);

            // An Animator also calls onAnimationEnd after cancel, so this flag makes only a
            // natural finish report onContinuityPlayEnd.
            blinkAnimSet.addListener(new AnimatorListenerAdapter() {

                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The set is reused, so the flag from an earlier cancelled run must be
                    // cleared.
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    if (animStateListener != null) {
                        // Reads the giftPlayBean field at end time, which is the latest bean given
                        // to setGiftBean.
                        animStateListener.onContinuityPlayEnd(giftPlayBean);
                    }
                }
            });

            blinkAnim = blinkAnimSet;
        }
    }

    /**
     * 托盘礼物压扁并移入至礼物banner中
     */
    private void playPlateOutAnim() {
        initGiftPlateOutAnim();
        plateOutAnim.start();
        // The image flight and the lottie's 3D spin run side by side.
        plateGiftLottieView.startAnimation(lottieRotate3dAnim);
    }


    /**
     * 初始化出场动画
     */
    private void initGiftPlateOutAnim() {
        // Built only once. The flight target and plate width are taken from the first build and
        // reused on every later play.
        if (plateOutAnim == null) {
            int intrinsicWidth = plateGiftImageView.getMeasuredWidth();
            // A target-less 360-to-0 value fed to the image's setRotateDegree on every frame,
            // accelerating over 400 ms.
            ValueAnimator rotateAnim = ObjectAnimator.ofFloat(new float[]{360, 0}).setDuration(400);
            rotateAnim.setInterpolator(new AccelerateInterpolator());
            rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float angle = (float) animation.getAnimatedValue();
                    plateGiftImageView.setRotateDegree(angle);
                }
            });

            int[] locationPlate = new int[2];
            int[] locationSuperGift = new int[2];
            plateGiftImageView.getLocationInWindow(locationPlate);
            normalGiftView.getSuperGiftView().getLocationInWindow(locationSuperGift);

            ValueAnimator fadeAway = ObjectAnimator.ofFloat(plateGiftImageView, View.ALPHA, 1, 0).setDuration(100);
            // The X offset is the window gap to the super-gift slot minus a sixth of the plate
            // width, using integer division. For example, with the plate at x 300, the slot at x
            // 60 and a width of 180, this gives 60 - 300 - 30 = -270.
            ValueAnimator translationX = ObjectAnimator.ofFloat(plateGiftImageView, View.TRANSLATION_X, 0, locationSuperGift[0] - locationPlate[0] - intrinsicWidth / 6).setDuration(400);
            ValueAnimator translationY = ObjectAnimator.ofFloat(plateGiftImageView, View.TRANSLATION_Y, 0, locationSuperGift[1] - locationPlate[1]).setDuration(400);

            // The plate shrinks to 58% while moving, so it ends near the size of the banner slot.
            ValueAnimator scaleAnimX = ObjectAnimator.ofFloat(plateGiftImageView, View.SCALE_X, 1f, 0.58f).setDuration(400);
            ValueAnimator scaleAnimY = ObjectAnimator.ofFloat(plateGiftImageView, View.SCALE_Y, 1f, 0.58f).setDuration(400);

            AnimatorSet animSet = new AnimatorSet();
            // Scale, translation and rotation run together for 400 ms. The 100 ms fade starts 300
            // ms in, so everything ends at 400 ms.
            animSet.play(scaleAnimX).with(scaleAnimY).with(translationY).with(translationX).with(rotateAnim);
            animSet.play(fadeAway).after(300);
            animSet.addListener(new AnimatorListenerAdapter() {

                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The blink, and so the continuity end report, follows only a natural finish.
                    // The cleanup below also runs after a cancel.
                    if (!cancelled) {
                        playBlinkAnim();
                    }
                    // Hides the plate area and stops the lottie's 3D set, so the next entrance
                    // starts from a hidden state.
                    bottomContainer.setVisibility(GONE);
                    lottieRotate3dAnim.cancel();
                    plateGiftLottieView.clearAnimation();
                }
            });

            plateOutAnim = animSet;
        }
        // Both steps pivot on the lottie's measured centre, so the lottie must be laid out when
        // this first runs. Later size changes keep the first pivot.
        if (lottieRotate3dAnim == null) {
            Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(
                    360,
                    0,
                    plateGiftLottieView.getMeasuredWidth() / 2,
                    plateGiftLottieView.getMeasuredHeight() / 2,
                    200f,
                    true);
            // The first step lasts 320 ms. Its end listener on the set then starts the 80 ms
            // flip-out, whose end hides the lottie.
            rotate3dAnimation.setDuration(320);
            // fillAfter keeps the final transform in place between the two chained steps.
            rotate3dAnimation.setFillAfter(true);

            final Rotate3dAnimation rotate3dAnimationFlipOut = new Rotate3dAnimation(
                    360,//左右翻转图片
                    270,
                    plateGiftLottieView.getMeasuredWidth() / 2,
                    plateGiftLottieView.getMeasuredHeight() / 2,
                    200f,
                    true);
            rotate3dAnimationFlipOut.setDuration(80);
            rotate3dAnimationFlipOut.setFillAfter(true);
            rotate3dAnimationFlipOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    plateGiftLottieView.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The set holds only the first step and shares its interpolator with its children. The
            // flip-out runs on its own when the set ends.
            lottieRotate3dAnim = new AnimationSet(true);
            lottieRotate3dAnim.addAnimation(rotate3dAnimation);
            lottieRotate3dAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Shows the lottie again, since the flip-out of the previous play left it
                    // GONE.
                    plateGiftLottieView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    plateGiftLottieView.startAnimation(rotate3dAnimationFlipOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending exit task so it does not touch the plate after the view leaves the
        // window.
        ThreadPool.cancelAllRunnables(mTaskTag);
    }

    /**
     * The current bean. The type checks, the video setup and every listener callback read it.
     */
    private ContinuityGiftPlayBean giftPlayBean;
    public void setGiftBean(ContinuityGiftPlayBean bean) {
        giftPlayBean = bean;
        // giftType must be set before setAnimType and setGiftDrawable run, because setGiftDrawable
        // throws while it is -1.
        giftType = bean.getAnimType();
        normalGiftView.setAnimType(giftType, bean);
        if (needPlayPlateAnim()) {
            // A ViewStub can inflate only once, and the non-null container stops a second call. A
            // bean that does not need the plate leaves the stub uninflated.
            if (bottomContainer == null) {
                initBottomPlateView();
            }
        }
        setGiftDrawable(bean.getGiftDrawable());
    }

    /**
     * 底部托盘礼物view延迟初始化，只有需要播放托盘动画时才初始化
     */
    private void initBottomPlateView() {
        ViewStub viewStub = rootView.findViewById(R.id.view_stub_bottom_plate);
        // The inflated view replaces the stub. The lottie and image fields stay null if the cast
        // yields null.
        bottomContainer = (FrameLayout) viewStub.inflate();
        if (bottomContainer != null) {
            plateGiftLottieView = bottomContainer.findViewById(R.id.bottom_plate_lottie);
            plateGiftImageView = bottomContainer.findViewById(R.id.bottom_plate_icon);
        }
    }

    /**
     * 可复用停止动画，之后可能会调用playContinuityAnim
     */
    public void stopAnim() {
        // Unlike destroy, this only stops the video, so the same VideoEffectView can play again.
        cancelAllAnim();
        if (videoEffectView != null) {
            videoEffectView.stopAnim();
        }
    }

    /**
     * 完全销毁控件，之后不能再调用playContinuityAnim
     */
    public void destroy() {
        // Destroys the video view as well, so the view is not meant for further plays.
        cancelAllAnim();
        if (videoEffectView != null) {
            videoEffectView.destroy();
        }
    }

    public void cancelAllAnim() {
        normalGiftView.cancelAllAnim();
        ThreadPool.cancelAllRunnables(mTaskTag);
        // isStarted also covers the 250 ms start delay, when isRunning is still false.
        if (plateInAnim != null && plateInAnim.isStarted()) {
            plateInAnim.cancel();
        }
        if (plateOutAnim != null && plateOutAnim.isRunning()) {
            // Cancelling the exit flight still runs its end listener, which hides the plate but
            // skips the blink.
            plateOutAnim.cancel();
        }
        if (blinkAnim != null && blinkAnim.isRunning()) {
            blinkAnim.cancel();
        }
    }

    public void setLeftMargin(int marginLeft) {
        this.leftMargin = marginLeft;
    }

    /**
     * 播放连击动画
     */
    public void playContinuityAnim(ContinuityGiftPlayBean giftPlayBean) {
        // Rebinding the bean refreshes giftType and the drawable before the banner and plate
        // replay.
        setGiftBean(giftPlayBean);
        normalGiftView.playContinuityAnim(giftPlayBean);
        playPlateAnim();
        if (needPlayVideoAnim()) {
            // The continuity end is reported after two events: the video completes or fails, and
            // the banner calls onTextContinuityAnimEnd. They can arrive in either order. For
            // example, if the video ends first the count goes 2 to 1, and the text end then takes
            // it to 0 and reports.
            videoContinuityAnimCountDownNum = 2;
            playVideoAnim(getOnVideoCompleteListener());
        }
    }

    /**
     * 播放顶部托盘礼物动画
     */
    private void playPlateAnim() {
        // The container is null when the bean did not need the plate at setGiftBean time, and then
        // nothing plays.
        if (!needPlayPlateAnim()) return;
        if (bottomContainer != null) {
            plateGiftLottieView.setGiftAndComboLevel(giftType, giftPlayBean.getComboLevel());
            // For example, type 3 keeps the plate up for 5700 ms and type 2 for 4100 ms.
            PLATE_STAY_TIME_OUT = giftType == 3 ? SUPER_ADVANCE_TIME : ADVANCE_TIME;
            playPlateInAnim();
        }
    }

    private int statusBarHeight = 0;
    /**
     * Applied only when the video view is first created, so call this before the first video play.
     */
    public void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    private void playVideoAnim(VideoEffectView.OnVideoCompleteListener listener) {
        if (!needPlayVideoAnim()) return;
        // The video view is created once and added full-screen only if it is not already a child.
        if (videoEffectView == null) {
            videoEffectView = new VideoEffectView(getContext());
            if (statusBarHeight > 0) {
                videoEffectView.setTopDistance(statusBarHeight);
            }
        }
        // Replacing the listener means a video that is already running reports to the new
        // listener.
        videoEffectView.setOnVideoCompleteListener(listener);
        if (indexOfChild(videoEffectView) == -1) {
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(videoEffectView, params);
        }
        // A video that is already running is not restarted, so a repeated combo only extends the
        // wait through the countdown.
        if (!videoEffectView.isStart()){
            if(!giftPlayBean.isReceiverInfoShownByForce()){
                // Normally both the sender and receiver avatars and names are passed. When
                // receiver info is forced, only the receiver's are passed.
                videoEffectView.showGiftAnim(giftPlayBean.getGiftEffect(),
                        Arrays.asList(giftPlayBean.getAvatarUrl(), giftPlayBean.getReceiverAvatarUrl()),
                        Arrays.asList(giftPlayBean.getSenderName(), giftPlayBean.getReceiverName()));
            }else{
                videoEffectView.showGiftAnim(giftPlayBean.getGiftEffect(),
                        Collections.singletonList(giftPlayBean.getReceiverAvatarUrl()),
                        Collections.singletonList(giftPlayBean.getReceiverName()));
            }

        }
    }

    private boolean needPlayPlateAnim() {
        // 连击等级3时不播放托盘动画
        return isPlateAnimType() && giftPlayBean.getComboLevel() != 3 && giftPlayBean.isCanPlayPlateAnim();
    }

    private boolean needPlayVideoAnim() {
        // 视频类礼物，或连击等级3的托盘类礼物，播放视频动画
        return isVideoAnimType() || (isPlateAnimType() && giftPlayBean.getComboLevel() == 3);
    }

    private boolean isPlateAnimType() {
        return giftType == 2 || giftType == 3;
    }

    private boolean isVideoAnimType() {
        return giftType == 4 || giftType == 5;
    }

    /**
     * Counts the completion events still awaited before the continuity end is reported. It is set
     * to 2 on a combo replay and to 1 after the banner's entrance.
     */
    private int videoContinuityAnimCountDownNum;
    /**
     * An error counts down the same way as completion, so a failed video still ends the play.
     */
    public VideoEffectView.OnVideoCompleteListener getOnVideoCompleteListener(){
         return new VideoEffectView.OnVideoCompleteListener() {
             @Override
             public void onVideoEffectComplete() {
                 videoContinuityAnimCountDown();
             }

             @Override
             public void onError() {
                 videoContinuityAnimCountDown();
             }
         };
    }

    private void videoContinuityAnimCountDown() {
        --videoContinuityAnimCountDownNum;
        // The report fires once the count reaches zero or below.
        if (videoContinuityAnimCountDownNum <= 0) {
            if (animStateListener != null) {
                animStateListener.onContinuityPlayEnd(giftPlayBean);
            }
        }
    }

    public void finishContinuityGiftPlay(boolean isLastContinuePackage) {
        normalGiftView.finishContinuityGiftPlay(isLastContinuePackage);
    }

    public boolean canPlayContinuityAnimInstantly() {
        // True while the banner waits between its entrance and its exit, which lets a new combo
        // start at once.
        return normalGiftView.isPauseStateBetweenInAndOut();
    }

    @Override
    public void onNormalInAnimEnd() {
        // On the plate path the blink's end reports instead. On the video path the end waits for
        // one video event. Otherwise the entrance itself ends the play.
        if (needPlayPlateAnim()) return;
        if (needPlayVideoAnim()) {
            videoContinuityAnimCountDownNum = 1;
            playVideoAnim(getOnVideoCompleteListener());
            return;
        }

        if (animStateListener != null) {
            animStateListener.onContinuityPlayEnd(giftPlayBean);
        }
    }

    @Override
    public void onNormalInAnimStart() {
        if (animStateListener != null) {
            animStateListener.onPlayStart(giftPlayBean);
        }
    }

    @Override
    public void onTextContinuityAnimEnd() {
        // As with the entrance, the plate path reports from the blink. On the video path this text
        // end counts as one countdown event.
        if (needPlayPlateAnim()) return;
        if (needPlayVideoAnim()) {
            videoContinuityAnimCountDown();
            return;
        }

        if (animStateListener != null) {
            animStateListener.onContinuityPlayEnd(giftPlayBean);
        }
    }

    @Override
    public void onNormalOutAnimEnd() {
        if (animStateListener != null) {
            animStateListener.onPlayEnd(giftPlayBean);
        }
    }

    /**
     * Used only for the banner-less type 5 path, where the video's end or error is the final
     * onPlayEnd. There is no null check, so animStateListener must be set before startPlayAnim.
     */
    private VideoEffectView.OnVideoCompleteListener getOnVideoCompleteUnContinuityListener() {
        return new VideoEffectView.OnVideoCompleteListener() {
            @Override
            public void onVideoEffectComplete() {
                animStateListener.onPlayEnd(giftPlayBean);
            }

            @Override
            public void onError() {
                animStateListener.onPlayEnd(giftPlayBean);
            }
        };
    }
}
