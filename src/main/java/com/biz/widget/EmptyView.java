/*
 * Builds its content in code: a vertical, centred LinearLayout holding one TextView, whose top
 * compound drawable is the icon and whose text is the tip. The setters change only that TextView,
 * so they may be called in any order after construction.
 */
package com.biz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.biz.utils.LayoutUtils;
import com.biz.utils.UIUtils;

/**
 * 列表无数据时显示的空视图: an icon above grey tips, the whole view clickable (to refresh).
 */
public class EmptyView extends LinearLayout {

    private TextView emptyTips;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable, so the view takes touches itself instead of letting them reach views behind
        // it; a click listener set by the owner receives them.
        setClickable(true);

        emptyTips = new TextView(context);
        emptyTips.setGravity(Gravity.CENTER);
        emptyTips.setTextColor(Color.parseColor("#ff93a4b5"));
        emptyTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        // The gap between the icon and the text, 10 dp converted to pixels.
        emptyTips.setCompoundDrawablePadding(UIUtils.getPixels(10f));
        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        addView(emptyTips, LayoutUtils.createLinear(-2, -2));
    }

    public void setTypeface(Typeface typeface) {
        emptyTips.setTypeface(typeface);
    }

    /**
     * The icon sits above the tips at its own size.
     */
    public void setEmptyIcon(@DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, and a freshly
            // loaded drawable has empty bounds, so without this the icon would not show. A null
            // drawable removes the icon.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        emptyTips.setCompoundDrawables(null, drawable, null, null);
    }

    public void setEmptyTips(String tips) {
        emptyTips.setText(tips);
    }

    public String getEmptyTips() {
        return emptyTips.getText().toString();
    }
}
