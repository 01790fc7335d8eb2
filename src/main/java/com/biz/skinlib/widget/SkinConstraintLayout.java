/*
 * Constraint layout with skin support and a press effect. A layout helper loads the skin
 * attributes once and reapplies them in applySkin. A press helper watches touches and paints its
 * overlay after the children are drawn.
 */
package com.biz.skinlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.biz.skinlib.SkinCompatSupportable;
import com.biz.skinlib.helper.PressEffectHelper;
import com.biz.skinlib.helper.SkinConstraintLayoutHelper;

public class SkinConstraintLayout extends ConstraintLayout implements SkinCompatSupportable {
    private PressEffectHelper effectHelper;
    private SkinConstraintLayoutHelper helper;
    public SkinConstraintLayout(Context context) {
        this(context,null);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new SkinConstraintLayoutHelper(this);
        // Skin attributes are read once here; later skin changes come through applySkin.
        helper.loadFromAttributes(attrs, defStyleAttr);
        effectHelper = new PressEffectHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        helper.applySkin();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The press helper records each touch before the layout's normal handling, which still
        // decides the return value.
        effectHelper.handlePress(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the press overlay covers them as well as the background.
        super.dispatchDraw(canvas);
        effectHelper.drawEffect(canvas);
    }
}
