package com.biz.gift.gifteffect.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Lottie animation under the plate gift of an advanced banner: the crown for type 2
 * (advance), the ship for type 3 (super advance); a higher combo level plays it faster.
 */
public class GiftLottieView extends MomoLottieAnimationView {

    private static final String CROWN = "super_gift/json/crown.json";
    private static final String SHIP = "super_gift/json/ship.json";

    public GiftLottieView(Context context) {
        super(context);
    }

    public GiftLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGiftAndComboLevel(int giftType, int comboLevel) {
        if (giftType == 3) {
            setAnimation(SHIP);
        } else {
            setImageAssetsFolder("super_gift/imgs");
            setAnimation(CROWN);
        }
        setSpeed(comboLevel <= 1 ? 1f : comboLevel == 2 ? 1.25f : 1.5f);
    }
}
