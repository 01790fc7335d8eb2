/*
 * Draws a list of paths, a moving marker, and the anchor and control points of a list of path
 * points. Callers push data through three setters, and each setter calls invalidate so onDraw
 * repaints with the new state. One Paint object is shared by every drawing step, and onDraw
 * switches its style and color before drawing each group, so the order of those steps decides the
 * colors. Paths are drawn first, then the marker, then the points on top.
 */
package com.biz.gift.giftlib.anim.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PathView extends View {

    List<Path> mPaths = new ArrayList<>();
    List<PathPoint> mPathPoints = new ArrayList<>();
    Paint mPaint;
    PathPoint mPathPoint;

    public PathView(Context context) {
        super(context);
        init();
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * All four constructors call this, so the Paint exists before the first onDraw.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 绘制空心
        mPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔颜色为红色
        mPaint.setColor(Color.RED);
        // 线宽5像素
        mPaint.setStrokeWidth(5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mPaths != null) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.YELLOW);
            // The first path is drawn green and every later path red.
            for(int i = 0; i < mPaths.size(); i ++) {
                if(i == 0) {
                    mPaint.setColor(Color.GREEN);
                }else {
                    mPaint.setColor(Color.RED);
                }
                canvas.drawPath(mPaths.get(i), mPaint);
            }
        }

        // 绘制实心圆
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.RED);
        // The current animated position is drawn as a filled red circle of radius 20, and nothing
        // is drawn while it is null.
        if(mPathPoint != null) {
            canvas.drawCircle(mPathPoint.x, mPathPoint.y, 20, mPaint);
        }

        if(mPathPoints != null && mPathPoints.size() > 0) {
            mPaint.setColor(Color.BLUE);
            for(int i = 0; i < mPathPoints.size(); i ++) {
                PathPoint point = mPathPoints.get(i);
                canvas.drawCircle(point.x, point.y, 10, mPaint);
                // A control point is drawn only when at least one of its coordinates is positive,
                // so one at 0,0 or fully at negative coordinates is skipped.
                if(point.c0x > 0 || point.c0y > 0) {
                    canvas.drawCircle(point.c0x, point.c0y, 10, mPaint);
                }
                if(point.c1x > 0 || point.c1y > 0) {
                    canvas.drawCircle(point.c1x, point.c1y, 10, mPaint);
                }
            }
        }

    }

    /**
     * Replaces the stored paths with the elements of the given list, so later changes to that list
     * are not seen here. A null list throws in addAll.
     */
    public void setPath(List<Path> path) {
        if(mPaths.size() > 0) {
            mPaths.clear();
        }
        mPaths.addAll(path);
        invalidate();
    }

    /**
     * Called with each animated value to move the marker; passing null hides it.
     */
    public void setPathPoint(PathPoint animatedValue) {
        mPathPoint = animatedValue;
        invalidate();
    }

    /**
     * Keeps the caller's own list, so later changes to it show on the next redraw; null is allowed
     * and draws no points.
     */
    public void setPathPoints(List<PathPoint> pathPoints) {
        mPathPoints = pathPoints;
        invalidate();
    }
}
