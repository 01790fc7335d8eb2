/*
 * Holds the toast built by Toast.makeText and routes the three overridden calls to it. The Toast
 * made by super(context) is never shown by these methods, and other inherited methods act on that
 * outer instance, not on the wrapped one.
 */
package com.biz.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 包装：show、cancel 和 setGravity 转给内部由 Toast.makeText 建好的系统 Toast。
 */
public class ToastCompat extends Toast {

    private final Toast mToast;

    private ToastCompat(Context context, Toast base) {
        super(context);
        mToast = base;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, Toast.makeText(context, text, duration));
    }

    public static ToastCompat makeText(Context context, int resId, int duration) {
        // getText keeps any styling in the string resource.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Override
    public void show() {
        mToast.show();
    }

    @Override
    public void cancel() {
        mToast.cancel();
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }
}
