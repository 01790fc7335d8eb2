package com.biz.gift.giftlib.anim.base;

/**
 * Target of the animations. Each animation subclass writes its interpolated value to exactly one
 * of these setters.
 */
public interface HoneyChangeValue {
    /**
     * AlphaAnimation 是setAlpha
     * 
     * @param value
     */
    public void setAlpha(float value);

    /**
     * ScaleAnimation 是setScale
     * 
     * @param value
     */
    public void setScale(float value);

    /**
     * TranslateAniamtion 是setX
     * 
     * @param value
     */
    public void setX(float value);

    /**
     * TranslateAniamtion 是setY
     * 
     * @param value
     */
    public void setY(float value);
}
