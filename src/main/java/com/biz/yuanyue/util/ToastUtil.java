/*
 * All four overloads show through ToastUtils. The Context-plus-text form ignores its context, and
 * the bare resource form resolves the string with the application context.
 */
package com.biz.yuanyue.util;

import android.content.Context;

import com.biz.utils.toast.ToastUtils;
import com.biz.yuanyue.kit.AppKit;

/** Short toasts, through com.biz.utils' ToastUtils. */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        ToastUtils.show(context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        ToastUtils.show(text);
    }

    public static void showToast(String text) {
        ToastUtils.show(text);
    }

    public static void showToast(int resId) {
        ToastUtils.show(AppKit.getContext().getString(resId));
    }
}
