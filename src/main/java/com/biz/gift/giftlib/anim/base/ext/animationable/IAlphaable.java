package com.biz.gift.giftlib.anim.base.ext.animationable;

/**
 * 支持透明度的动画
 */
public interface IAlphaable extends IAnimationable {
    /**
     * 设置透明度
     * @param alpha 透明度
     */
    void setAlpha(float alpha);
}
