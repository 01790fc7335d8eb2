package com.biz.gift.giftlib.anim.base.ext.animationable;

/**
 * 可做动画对象的标记接口，具体属性由子接口定义
 */

public interface IAnimationable {
}
