/*
 * Process-wide singleton holding the skin state: the current SkinConfig, which decides
 * right-to-left, an ordered list of SkinViewListener hooks for creating views, an optional
 * LanguageListener for text, and a SkinSubject for change observers. register must run first with
 * the Application, because it stores the context that getString falls back to and starts
 * SkinActivityLifecycle. Helpers read isAr and getString every time they apply a skin, so they
 * pick up the state current at that call.
 */
package com.biz.skinlib;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.biz.skinlib.observer.SkinObserver;
import com.biz.skinlib.observer.SkinSubject;

import java.util.ArrayList;
import java.util.List;

public class SkinKit {

    private static volatile SkinKit skinKit;

    private SkinConfig mConfig;

    private boolean skinAllActivity = false;

    private List<SkinViewListener> listeners;

    private LanguageListener languageListener;

    private Context context;

    private SkinSubject skinSubject = new SkinSubject();

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static SkinKit getInstance() {
        if (skinKit == null) {
            synchronized (SkinKit.class) {
                if (skinKit == null) {
                    skinKit = new SkinKit();
                }
            }
        }
        return skinKit;
    }

    /**
     * 设置配置
     */
    public void setConfig(SkinConfig config) {
        this.mConfig = config;
    }

    public SkinConfig.Builder getConfigBuilder() {
        if (mConfig == null) {
            return new SkinConfig.Builder();
        }
        return new SkinConfig.Builder(mConfig);
    }


    /**
     * 如果没有设置配置则为LTR布局（返回false）
     */
    public boolean isAr() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.isRtl();
    }

    /**
     * Asks the listeners in registration order and returns the first non-null view. Returns null
     * when there are no listeners or none handles the name.
     */
    public View getView(String name, Context context, AttributeSet attributeSet) {
        if (listeners == null) {
            return null;
        }
        for (SkinViewListener listener : listeners) {
            View view = listener.getView(name, context, attributeSet);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public void addListener(SkinViewListener listener) {
        // The list is created lazily; duplicates are allowed, and each entry is queried.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(SkinViewListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A set language listener fully replaces resource lookup, including any null it returns.
     * Otherwise the text comes from the context stored by register.
     */
    public String getString(String name, int resId) {
        if (languageListener != null) {
            return languageListener.getText(name, resId);
        }
        return context.getResources().getString(resId);
    }

    public void setLanguageListener(LanguageListener languageListener) {
        this.languageListener = languageListener;
    }

    public void addObserver(SkinObserver observer) {
        skinSubject.addObserver(observer);
    }

    public void notifiChange() {
        skinSubject.notifiChange();
    }


    public void removeObserver(SkinObserver observer) {
        skinSubject.removeObserver(observer);
    }

    public void clear() {
        skinSubject.clear();
    }

    public void register(Application application) {
        context = application;
        SkinActivityLifecycle.create(application);
    }



    public boolean isSkinAllActivity() {
        return skinAllActivity;
    }
}
