/*
 * Helper for buttons that sets both layout and text direction from SkinKit's right-to-left flag.
 * It reads no attributes and keeps no text state.
 */
package com.biz.skinlib.helper;

import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.biz.skinlib.SkinKit;

public class SkinCompatButtonHelper extends BaseSkinCompatHelper {


    private Button mView;

    public SkinCompatButtonHelper(Button view) {
        this.mView = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {

        // Attributes are ignored; inflation only applies the direction.
        applySkin();
    }

    @Override
    public void applySkin() {
        if (SkinKit.getInstance().isAr()) {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mView.setTextDirection(View.TEXT_DIRECTION_RTL);

        } else {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

}
