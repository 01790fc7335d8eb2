/*
 * Loads a Lottie animation from the app assets and plays it on a given view, or cancels one that
 * is running. Loading is asynchronous, and the returned Cancellable can stop it before the
 * callback applies the composition.
 */
package com.biz.gift.gifteffect.util;

import android.text.TextUtils;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.biz.utils.UtilKit;

public class LottieUtils {


    /**
     * The animation loops by default.
     */
    public static Cancellable loadJsonAndPlay(String animaFileName, LottieAnimationView lottieAnima) {
        return loadJsonAndPlay(animaFileName, lottieAnima, true);
    }

    public static Cancellable loadJsonAndPlay(String animaFileName, LottieAnimationView lottieAnima, boolean isLoop) {
        // An empty name returns null, so callers must handle a null Cancellable.
        if (TextUtils.isEmpty(animaFileName)) {
            return null;
        }
        return LottieComposition.Factory.fromAssetFileName(UtilKit.getContext(), animaFileName, composition -> {
            // If the view is null when loading finishes, the composition is discarded and nothing
            // plays.
            if (lottieAnima != null) {
                lottieAnima.setComposition(composition);
                lottieAnima.playAnimation();
                lottieAnima.loop(isLoop);
            }
        });
    }

    public static void cancelAnima(LottieAnimationView animaView) {
        if (animaView == null) {
            return;
        }
        if (animaView.isAnimating()) {
            animaView.cancelAnimation();
        }
    }
}
