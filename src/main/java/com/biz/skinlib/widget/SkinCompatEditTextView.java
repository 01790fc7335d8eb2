/*
 * Edit text that hands skinning to a helper. Every constructor leads to the three-argument form,
 * which reads the skin attributes once. applySkin reapplies them later.
 */
package com.biz.skinlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;

import com.biz.skinlib.SkinCompatSupportable;
import com.biz.skinlib.helper.SkinCompatEditTextHelper;

public class SkinCompatEditTextView extends AppCompatEditText implements SkinCompatSupportable {
    private SkinCompatEditTextHelper helper;

    public SkinCompatEditTextView(Context context) {
        this(context, null);
    }

    public SkinCompatEditTextView(Context context, AttributeSet attrs) {
        // Uses the AppCompat editTextStyle theme attribute as the default style.
        this(context, attrs, R.attr.editTextStyle);
    }

    public SkinCompatEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is created and loaded before applySkin can use it.
        helper = new SkinCompatEditTextHelper(this);
        helper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        helper.applySkin();
    }
}
