/*
 * A TextView that can be reskinned and that draws a press effect. The constructor creates a
 * SkinCompatTextHelper and loads its attributes from the same attrs and default style the
 * superclass used, then builds a PressEffectHelper. applySkin hands off to the text helper. Touch
 * events reach the press helper before normal handling, and the effect is drawn after the text so
 * it lies on top.
 */
package com.biz.skinlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.biz.skinlib.SkinCompatSupportable;
import com.biz.skinlib.helper.PressEffectHelper;
import com.biz.skinlib.helper.SkinCompatTextHelper;

public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private SkinCompatTextHelper textHelper;
    private PressEffectHelper effectHelper;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        // Chaining to textViewStyle keeps the platform's default text appearance when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textHelper = SkinCompatTextHelper.create(this);
        // Reads the skinnable text attributes with the default style the superclass got.
        textHelper.loadFromAttributes(attrs, defStyleAttr);
        effectHelper = new PressEffectHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        textHelper.applySkin();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper only observes the event; whether it is consumed is still decided by the
        // superclass.
        effectHelper.handlePress(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        effectHelper.drawEffect(canvas);
    }
}
