package com.biz.skinlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.biz.skinlib.widget.SkinCompatButtonView;
import com.biz.skinlib.widget.SkinCompatEditTextView;
import com.biz.skinlib.widget.SkinCompatImageView;
import com.biz.skinlib.widget.SkinCompatTextView;
import com.biz.skinlib.widget.SkinConstraintLayout;

/**
 * Creates the skinnable view for a layout tag: first from SkinKit's view listeners, then the skin
 * widget standing for a plain TextView, ImageView, Button, EditText or ConstraintLayout. Null
 * leaves the tag to AppCompat.
 */
class SkinCompatViewInflater {

    View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = SkinKit.getInstance().getView(name, context, attrs);
        if (view != null) {
            return view;
        }
        switch (name) {
            case "TextView":
                return new SkinCompatTextView(context, attrs);
            case "ImageView":
                return new SkinCompatImageView(context, attrs);
            case "Button":
                return new SkinCompatButtonView(context, attrs);
            case "EditText":
                return new SkinCompatEditTextView(context, attrs);
            case "androidx.constraintlayout.widget.ConstraintLayout":
                return new SkinConstraintLayout(context, attrs);
            default:
                return null;
        }
    }
}
