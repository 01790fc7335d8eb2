/*
 * Image view with skin support and a press effect. One helper loads and reapplies the skinned
 * image, and another tracks touches and paints an overlay. Drawing runs in a fixed order: the
 * image helper adjusts the canvas, the image is drawn, and then the press effect is painted on
 * top.
 */
package com.biz.skinlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.biz.skinlib.SkinCompatSupportable;
import com.biz.skinlib.helper.PressEffectHelper;
import com.biz.skinlib.helper.SkinCompatImageHelper;

public class SkinCompatImageView extends AppCompatImageView implements SkinCompatSupportable {


    private PressEffectHelper effectHelper;
    private SkinCompatImageHelper imageHelper;

    public SkinCompatImageView(Context context) {
        this(context, null);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageHelper = new SkinCompatImageHelper(this);
        // The image helper gets 0 as its default style, while the press helper gets the caller's
        // defStyleAttr.
        imageHelper.loadFromAttributes(attrs, 0);
        effectHelper = new PressEffectHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        imageHelper.applySkin();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch before the base class does; the return value still comes
        // from the superclass.
        effectHelper.handlePress(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must run before super.onDraw so that the canvas change applies to the image itself.
        imageHelper.reverseArCanvas(canvas);
        super.onDraw(canvas);
        // Drawn last so the effect sits above the image.
        effectHelper.drawEffect(canvas);
    }
}
