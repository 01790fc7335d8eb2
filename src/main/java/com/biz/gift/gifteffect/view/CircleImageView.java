/*
 * Clips an image view's drawing to a circle: onSizeChanged rebuilds the circular path from the
 * padded size, and onDraw clips the canvas to that path before the image draws.
 */
package com.biz.gift.gifteffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn inside the largest circle that fits its padded bounds (avatars).
 */
public class CircleImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle fits the area inside the padding; e.g. w=100, h=80 with padding 10 on every
        // side gives 80 by 60, so the centre is (50, 40) and the radius 30.
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        circle.reset();
        circle.addCircle(getPaddingLeft() + width / 2, getPaddingTop() + height / 2,
                Math.min(width, height) / 2, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Before the first size change the path is still empty, so the image draws unclipped
        // rather than not at all.
        if (!circle.isEmpty()) {
            canvas.clipPath(circle);
        }
        super.onDraw(canvas);
        // Pairs with save, so the clip does not reach later drawing on the same canvas.
        canvas.restore();
    }
}
