package com.biz.gift.giftlib.anim.base.ext.animationable;

import com.biz.gift.giftlib.anim.path.PathPoint;

/**
 * 支持路径的动画
 */
public interface IPathable extends IAnimationable {
    /**
     * 设置中心点坐标
     * @param centerPoint 路径点
     */
    void setCenterPoint(PathPoint centerPoint);

}
