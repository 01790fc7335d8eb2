/*
 * Abstract entry point for skin-aware inflation: as a LayoutInflater.Factory2 it creates views
 * from layout tags and can later re-apply the current skin to the views it created. Every create
 * method returns a SkinCompatDelegateImpl, taking the context and window from an Activity, a
 * Dialog, or the caller directly.
 */
package com.biz.skinlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatCallback;

public abstract class SkinCompatDelegate implements LayoutInflater.Factory2 {

    public abstract View createView(View parent, String name, Context context, AttributeSet attrs);

    public abstract void applySkin();


    public static SkinCompatDelegate create(Activity activity, AppCompatCallback callback) {
        return new SkinCompatDelegateImpl(activity, activity.getWindow(), callback);
    }

    public static SkinCompatDelegate create(Dialog dialog, AppCompatCallback callback) {
        return new SkinCompatDelegateImpl(dialog.getContext(), dialog.getWindow(), callback);
    }


    public static SkinCompatDelegate create(Context context, Window window, AppCompatCallback callback) {
        return new SkinCompatDelegateImpl(context, window, callback);
    }


    /**
     * The window is null here; the implementation only stores it.
     */
    public static SkinCompatDelegate create(Context context, AppCompatCallback callback) {
        return new SkinCompatDelegateImpl(context, null, callback);
    }
}
