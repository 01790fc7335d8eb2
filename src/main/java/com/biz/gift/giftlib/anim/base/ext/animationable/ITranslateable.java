package com.biz.gift.giftlib.anim.base.ext.animationable;

/**
 * 支持移动特效的动画
 */
public interface ITranslateable extends IAnimationable {
    /**
     * 设置水平方向的平移偏移量
     * @param x 水平方向的平移偏移量
     */
    void setX(float x);

    /**
     * 设置垂直方向的平移偏移量
     * @param y 垂直方向的平移偏移量
     */
    void setY(float y);
}
