package com.biz.gift.giftlib.anim.base.ext.animationable;

/**
 * 支持缩放的动画
 */
public interface IScaleable extends IAnimationable {
    /**
     * 设置缩放比例
     * @param scale 缩放比例
     */
    void setScale(float scale);

}
