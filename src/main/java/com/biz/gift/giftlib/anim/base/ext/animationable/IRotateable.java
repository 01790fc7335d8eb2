package com.biz.gift.giftlib.anim.base.ext.animationable;

/**
 * 支持旋转的动画
 */
public interface IRotateable extends IAnimationable {
    /**
     * 设置旋转角度
     * @param degress 角度
     */
    void setDegress(float degress);
}
