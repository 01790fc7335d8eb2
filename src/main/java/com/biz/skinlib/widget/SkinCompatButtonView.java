/*
 * Button that hands skinning to a helper. The one- and two-argument constructors both lead to the
 * three-argument form, which reads the skin attributes once. applySkin then reapplies them on
 * demand.
 */
package com.biz.skinlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatButton;

import com.biz.skinlib.SkinCompatSupportable;
import com.biz.skinlib.helper.SkinCompatButtonHelper;

public class SkinCompatButtonView extends AppCompatButton implements SkinCompatSupportable {
    private SkinCompatButtonHelper helper;
    public SkinCompatButtonView(Context context) {
        this(context,null);
    }

    public SkinCompatButtonView(Context context, AttributeSet attrs) {
        // Uses the AppCompat buttonStyle theme attribute as the default style.
        this(context, attrs, R.attr.buttonStyle);

    }

    public SkinCompatButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before loadFromAttributes and before any applySkin call.
        helper = new SkinCompatButtonHelper(this);
        helper.loadFromAttributes(attrs,defStyleAttr);
    }

    @Override
    public void applySkin() {
        helper.applySkin();
    }
}
