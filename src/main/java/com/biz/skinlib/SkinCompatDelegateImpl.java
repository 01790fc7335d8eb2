/*
 * Both Factory2 callbacks route into createView, which builds each view through a
 * SkinCompatViewInflater and keeps a weak reference to any result that implements
 * SkinCompatSupportable. applySkin later walks those references and calls applySkin on each view
 * still alive. A view must therefore pass through createView before it can be re-skinned.
 */
package com.biz.skinlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class SkinCompatDelegateImpl extends SkinCompatDelegate {

    final Context mContext;
    final Window mWindow;
    private SkinCompatViewInflater skinCompatViewInflater;
    /**
     * Weak references let inflated views be collected once nothing else holds them; cleared
     * entries remain in the list and applySkin skips them.
     */
    private List<WeakReference<SkinCompatSupportable>> mSkinHelpers = new ArrayList<>();

    SkinCompatDelegateImpl(Context context, Window window, AppCompatCallback callback) {
        this.mContext = context;
        this.mWindow = window;
    }


    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        // Created on the first inflation and reused for every later view of this delegate.
        if (skinCompatViewInflater == null) {
            skinCompatViewInflater = new SkinCompatViewInflater();
        }
        final View view = skinCompatViewInflater.createView(parent, name, context, attrs);
        if (view instanceof SkinCompatSupportable) {
            mSkinHelpers.add(new WeakReference<>((SkinCompatSupportable) view));
        }
        return view;
    }

    @Override
    public void applySkin() {
        if (mSkinHelpers == null || mSkinHelpers.isEmpty()) {
            return;
        }
        for (WeakReference<SkinCompatSupportable> ref : mSkinHelpers) {
            SkinCompatSupportable skinView = ref != null ? ref.get() : null;
            if (skinView != null) {
                skinView.applySkin();

            }
        }
    }

    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return createView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return createView(null, name, context, attrs);
    }

}
