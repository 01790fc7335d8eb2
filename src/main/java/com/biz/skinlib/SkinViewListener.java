/*
 * Hook that may create a view for a layout tag; returning null declines.
 */
package com.biz.skinlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinViewListener {
    View getView(String name, Context context, AttributeSet attributeSet);
}
