/*
 * Shows a gift image with a type-specific animator set, plus a Lottie animation from a bundled
 * JSON asset. setAnimType stores the type, and refreshGiftAnim then picks one of five setups. Each
 * setup makes both views visible, starts a fresh AnimatorSet on the image after a short delay, and
 * starts the Lottie playback. Delayed starts are posted under mTaskTag; cancelAnimator drops them
 * and ends the previous set before a new one is made. destroy, also run on detach, ends and clears
 * every cached animator, so the next play rebuilds them.
 */
package com.biz.gift.gifteffect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.biz.gift.R;
import com.biz.gift.gifteffect.util.LottieUtils;
import com.biz.gift.giftlib.anim.base.DesignBounceInterpolator;
import com.biz.utils.UIUtils;
import com.biz.utils.module_thread.task.ThreadPool;

import java.util.HashMap;
import java.util.Map;

public class ContinuityGiftView extends LinearLayout {
    private final String animShipFileName = "super_gift/json/ship.json";
    private final String animCrownFileName = "super_gift/json/crown.json";
    private final String animCakeFileName = "super_gift/json/cake.json";
    private final String animStarFileName = "super_gift/json/star.json";
    private final String animAuraFileName = "super_gift/json/aura.json";
    /**
     * Maps a Lottie JSON path to the asset folder that holds its images; only the crown and aura
     * files have entries.
     */
    private final Map<String, String> crownFolder = new HashMap<>();

    private Object mTaskTag = new Object();
    private ImageView imageView;
    private LottieAnimationView giftAnim;
    private FrameLayout animLayout;
    private Cancellable cancellable;
    private ObjectAnimator translationY;
    private ObjectAnimator translationX;
    private ObjectAnimator alphaAnim;
    /**
     * Selects the setup in refreshGiftAnim, as set by setAnimType.
     */
    private int type;
    AnimatorSet mAnimatorSet;
    private Interpolator designShoot;

    private ObjectAnimator cakeScaleX;
    private ObjectAnimator cakeScaleY;
    private ObjectAnimator crownScaleX;
    private ObjectAnimator crownScaleY;

    public ContinuityGiftView(Context context) {
        super(context);
        init(context);
    }

    public ContinuityGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContinuityGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAnimType(int type) {
        this.type = type;
    }

    private void init(Context context) {
        // With a null context nothing is inflated and every view field stays null.
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.continuity_gift, this);
        imageView = view.findViewById(R.id.imgview);
        giftAnim = view.findViewById(R.id.iv_frame);
        animLayout = view.findViewById(R.id.chat_gift_ship_layout);
        designShoot = new DesignBounceInterpolator(40, 30, 90);
        crownFolder.put(animCrownFileName, "super_gift/imgs");
        crownFolder.put(animAuraFileName, "super_gift/aura_imgs");
    }

    public void refreshGiftAnim() {

        // 0 is star, 1 is cake, 2 is crown, 3 is ship and 4 is aura; any other value starts
        // nothing.
        switch (type) {
            case 0:
                initStarGift();
                break;
            case 1:
                initNormalGift();
                break;
            case 2:
                initAdvanceGift();
                break;
            case 3:
                initSuperAdvanceGift();
                break;
            case 4:
                initAuraAdvanceGift();
                break;
        }
    }

    private void initAuraAdvanceGift() {
        //super_gift/json/aura.json
        imageView.setVisibility(VISIBLE);
        animLayout.setVisibility(VISIBLE);
        playCakeAnim();
        giftAnim.setImageAssetsFolder(crownFolder.get(animAuraFileName));
        // The returned handle is kept so destroy can cancel a load that is still running.
        cancellable = LottieUtils.loadJsonAndPlay(animAuraFileName, giftAnim);
    }

    private void initStarGift() {
        imageView.setVisibility(VISIBLE);
        animLayout.setVisibility(VISIBLE);
        playCakeAnim();
        // The star JSON reads its images from the aura folder.
        giftAnim.setImageAssetsFolder(crownFolder.get(animAuraFileName));
        cancellable = LottieUtils.loadJsonAndPlay(animStarFileName, giftAnim);
    }

    private void initNormalGift() {
        //super_gift/json/cake.json
        imageView.setVisibility(VISIBLE);
        animLayout.setVisibility(VISIBLE);
        playCakeAnim();
        // No image folder is set here, so the folder from an earlier crown, star or aura setup
        // stays on giftAnim.
        cancellable = LottieUtils.loadJsonAndPlay(animCakeFileName, giftAnim);
    }

    private void initAdvanceGift() {
        imageView.setVisibility(VISIBLE);
        animLayout.setVisibility(VISIBLE);
        playCrownAnim();
        giftAnim.setImageAssetsFolder(crownFolder.get(animCrownFileName));
        cancellable = LottieUtils.loadJsonAndPlay(animCrownFileName, giftAnim);
    }

    private void initSuperAdvanceGift() {

        imageView.setVisibility(VISIBLE);
        animLayout.setVisibility(VISIBLE);
        playShipAnim();
        cancellable = LottieUtils.loadJsonAndPlay(animShipFileName, giftAnim);
    }

    private void playCakeAnim() {
        cancelAnimator();
        mAnimatorSet = new AnimatorSet();
        // The scale animators are cached and reused until destroy clears them, growing the image
        // from 0.9 to 1.
        if (null == cakeScaleX) {
            cakeScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.9f, 1f);
            cakeScaleX.setInterpolator(designShoot);
        }
        if (null == cakeScaleY) {
            cakeScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.9f, 1f);
            cakeScaleY.setInterpolator(designShoot);
        }
        // The set's duration is applied to each child, so both scales run 500 ms.
        mAnimatorSet.setDuration(500);
        mAnimatorSet.play(cakeScaleX).with(cakeScaleY);
        // The set is captured in a local, so the posted task starts the set made by this call;
        // cancelAnimator removes the task if a newer call comes first.
        final AnimatorSet animatorSet = mAnimatorSet;
        ThreadPool.postDelayed(mTaskTag, new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        }, 200);
    }

    private void playCrownAnim() {
        cancelAnimator();
        mAnimatorSet = new AnimatorSet();
        if (null == crownScaleX) {
            crownScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.9f, 1f);
            crownScaleX.setInterpolator(designShoot);
        }
        if (null == crownScaleY) {
            crownScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.9f, 1f);
            crownScaleY.setInterpolator(designShoot);
        }
        // The alpha pulse is rebuilt on each call and repeats forever, 0.5 to 1 and back. Because
        // of it, the set does not finish by itself and only stops through end().
        alphaAnim = ObjectAnimator.ofFloat(imageView, "Alpha", 0.5f, 1f);
        alphaAnim.setDuration(500);
        alphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.play(crownScaleX).with(crownScaleY).with(alphaAnim);
        final AnimatorSet animatorSet = mAnimatorSet;
        ThreadPool.postDelayed(mTaskTag, new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        }, 200);
    }

    public void playShipAnim() {
        cancelAnimator();
        mAnimatorSet = new AnimatorSet();
        // Fades the image in from transparent while the cached translations bob it down 8 and left
        // 10 (through UIUtils.getPixels). The translations repeat forever, reversing every 600 ms.
        alphaAnim = ObjectAnimator.ofFloat(imageView, "Alpha", 0, 1f);
        alphaAnim.setDuration(500);
        if (null == translationY) {
            translationY = ObjectAnimator.ofFloat(imageView, "translationY", 0, UIUtils.getPixels(8f));
            translationY.setDuration(600);
            translationY.setRepeatCount(ObjectAnimator.INFINITE);
            translationY.setRepeatMode(ObjectAnimator.REVERSE);
            translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (null == translationX) {
            translationX = ObjectAnimator.ofFloat(imageView, "translationX", 0, UIUtils.getPixels(-10f));
            translationX.setDuration(600);
            translationX.setRepeatCount(ObjectAnimator.INFINITE);
            translationX.setRepeatMode(ObjectAnimator.REVERSE);
            translationX.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        // No duration is set on this set, so the children keep their own: 500 ms for the fade and
        // 600 ms per swing.
        mAnimatorSet.play(translationY).with(translationX).with(alphaAnim);//同时执行
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // end() on the set fires this listener, which puts the image back at its rest
                // position.
                imageView.setTranslationX(0);
                imageView.setTranslationY(0);
            }
        });
        final AnimatorSet animatorSet = mAnimatorSet;
        ThreadPool.postDelayed(mTaskTag, new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        },100);

    }


    private void cancelAnimator() {
        // Drops a delayed start that has not run yet, so a replaced set can never start later.
        ThreadPool.cancelAllRunnables(mTaskTag);
        if (mAnimatorSet != null) {
            // end() jumps children to their final values and runs end listeners, such as the ship
            // reset. A set that was never started is simply dropped.
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The delayed starts are dropped before destroy, so none can fire after the view leaves
        // the window.
        ThreadPool.cancelAllRunnables(mTaskTag);
        destroy();
        super.onDetachedFromWindow();
    }

    public void destroy() {
        clearAnimation();
        cancelAnimator();
        if (cancellable != null) {
            cancellable.cancel();
        }
        // Each cached animator is ended if running and then set to null, so the next play rebuilds
        // it from scratch.
        if (translationX != null) {
            if (translationX.isRunning()) {
                translationX.end();
            }
            translationX = null;
        }
        if (translationY != null) {
            if (translationY.isRunning()) {
                translationY.end();
            }
            translationY = null;
        }
        if (alphaAnim != null) {
            if (alphaAnim.isRunning()) {
                alphaAnim.end();
            }
            alphaAnim = null;
        }
        if (giftAnim != null) {
            // Stops the Lottie playback and removes its update listeners.
            LottieUtils.cancelAnima(giftAnim);
            giftAnim.removeAllUpdateListeners();
            giftAnim.cancelAnimation();
        }
        if (cakeScaleX != null) {
            if (cakeScaleX.isRunning()) {
                cakeScaleX.end();
            }
            cakeScaleX = null;
        }
        if (cakeScaleY != null) {
            if (cakeScaleY.isRunning()) {
                cakeScaleY.end();
            }
            cakeScaleY = null;
        }
        if (crownScaleX != null) {
            if (crownScaleX.isRunning()) {
                crownScaleX.end();
            }
            crownScaleX = null;
        }
        if (crownScaleY != null) {
            if (crownScaleY.isRunning()) {
                crownScaleY.end();
            }
            crownScaleY = null;
        }
    }


    public void setImageDrawable(Drawable superGift) {
        // The drawable is set as the background of imageView, so the scale, alpha and translation
        // animators above move it.
        imageView.setBackgroundDrawable(superGift);
    }

    public void playGiftScaleAnim(int comboLevel) {
        //按连击等级缩放礼物图片
        final float initScale = 0.9f;
        float xfrom = initScale;
        float xto = 1f;
        float yfrom = initScale;
        float yto = 1f;
        // Level 2 scales 1 to 1.2 and level 3 scales 1.2 to 1.4; any other level scales 0.9 to 1.
        if (comboLevel == 2) {
            xfrom = 1f;
            xto = 1.2f;
            yfrom = 1f;
            yto = 1.2f;
        } else if (comboLevel == 3) {
            xfrom = 1.2f;
            xto = 1.4f;
            yfrom = 1.2f;
            yto = 1.4f;
        }
        ObjectAnimator x = ObjectAnimator.ofFloat(imageView, SCALE_X, xfrom, xto);
        ObjectAnimator y = ObjectAnimator.ofFloat(imageView, SCALE_Y, yfrom, yto);
        // This set is a local, not the field, so cancelAnimator and destroy do not end it; it
        // finishes after its 500 ms.
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(500);
        mAnimatorSet.setInterpolator(designShoot);
        mAnimatorSet.play(x).with(y);
        mAnimatorSet.start();
    }
}
