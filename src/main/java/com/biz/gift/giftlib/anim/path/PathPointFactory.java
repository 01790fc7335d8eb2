package com.biz.gift.giftlib.anim.path;

/**
 * Builds path points.
 */
public class PathPointFactory {

    /** A point jumped to. */
    public static PathPoint movePoint(float x, float y) {
        PathPoint point = new PathPoint();
        point.x = x;
        point.y = y;
        point.operation = PathPoint.MOVE;
        return point;
    }
}
