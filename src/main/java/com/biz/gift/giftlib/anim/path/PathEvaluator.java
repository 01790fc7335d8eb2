/*
 * Gives Android's animator the position between two path points, choosing the curve from the end
 * point's operation code: 3 is a cubic Bézier, 2 a quadratic Bézier, 1 a straight line, and any
 * other value jumps to the end point. The control points are read from the end point, so each
 * segment's shape is stored on its destination point. The start point only supplies the curve's
 * first anchor.
 */
package com.biz.gift.giftlib.anim.path;

import android.animation.TypeEvaluator;

/**
 * 坐标求值器
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {
    PathPoint mPoint;

    @Override
    public PathPoint evaluate(float t, PathPoint start, PathPoint end) {

        if(mPoint == null || !mPoint.equals(start)) {
            mPoint = start;
        }

        float x ;
        float y ;

        float oneMinusT = 1 - t;

        // With t = 0.5 the cubic weights are 0.125, 0.375, 0.375 and 0.125 for start, c0, c1 and
        // end.
        if(end.operation == 3) {
            // 三次贝塞尔曲线
            x = start.x * oneMinusT * oneMinusT * oneMinusT
                    + end.c0x * 3 * t * oneMinusT * oneMinusT
                    + end.c1x * 3 * t * t * oneMinusT
                    + end.x * t * t * t;
            y = start.y * oneMinusT * oneMinusT * oneMinusT
                    + end.c0y * 3 * t * oneMinusT * oneMinusT
                    + end.c1y * 3 * t * t * oneMinusT
                    + end.y * t * t * t;
        }else if(end.operation == 2) {
            // 二次贝塞尔曲线
            x = oneMinusT * oneMinusT * start.x
                    + 2 * t * oneMinusT * end.c0x
                    + t * t * end.x
                    ;
            y = oneMinusT * oneMinusT * start.y
                    + 2 * t * oneMinusT * end.c0y
                    + t * t * end.y
                    ;
        }else if(end.operation == 1) {
            // A straight line, so moving from x 0 to x 100 at t = 0.25 gives x = 25.
            x = start.x + t * (end.x - start.x);
            y = start.y + t * (end.y - start.y);
        }else {
            // For any other code the result is the end coordinates for every t, so the point jumps
            // there with no in-between positions.
            x = end.x;
            y = end.y;
        }

        return PathPointFactory.movePoint(x, y);
    }
}
