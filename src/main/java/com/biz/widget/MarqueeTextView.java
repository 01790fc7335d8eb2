/*
 * Scrolls one line of text leftward in a loop by changing the view's translationX on every draw.
 * onMeasure widens the view to the full text width and keeps the width it was offered, which sets
 * the starting offset and the wrap point. onDraw moves the view and invalidates again, so it keeps
 * animating, and setText forces a new measure so the widths follow new text.
 */
package com.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    private float textWidth;
    private float realWidth;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean flag = realWidth == 0;
        textWidth = getPaint().measureText(getText().toString());
        this.realWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) textWidth, MeasureSpec.EXACTLY), heightMeasureSpec);

        // 保证只执行一次
        if (flag && realWidth != 0) {
            setTranslationX(realWidth / 5);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float translationX = getTranslationX() - 2;
        // Wraps to the right edge once the text is 30 px past the left edge, e.g. textWidth 200
        // resets when translationX drops below -230.
        setTranslationX(translationX < -textWidth - 30 ? realWidth : translationX);
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        requestLayout();
    }

}
