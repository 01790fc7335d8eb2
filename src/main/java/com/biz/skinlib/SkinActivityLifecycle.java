/*
 * Links activity lifecycle to SkinKit's observer list. create registers one instance per
 * Application. onActivityCreated adds an observer for each qualifying activity, and
 * onActivityDestroyed removes that same observer again. The other callbacks do nothing.
 */
package com.biz.skinlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.biz.skinlib.observer.SkinObserver;

import java.util.WeakHashMap;

/**
 * Watches activities: each @Skinable one (every one when SkinKit skins all activities) whose
 * delegate is the skin delegate is re-skinned on SkinKit.notifiChange until it is destroyed.
 */
class SkinActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Only the last registered application is remembered. Calling create again with it does
     * nothing, while a different application gets a new callback.
     */
    private static Application registered;
    /**
     * Weak keys do not keep activities in memory; each value is the observer to pass to
     * removeObserver on destroy.
     */
    private final WeakHashMap<Activity, SkinObserver> observers = new WeakHashMap<>();

    /**
     * Registers once per application object.
     */
    static void create(Application application) {
        if (registered != application) {
            registered = application;
            application.registerActivityLifecycleCallbacks(new SkinActivityLifecycle());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Checks run in this order: only AppCompatActivity has a delegate, then the annotation or
        // the skin-all flag, then the delegate type, since applySkin exists only on
        // SkinAppCompatDelegateImpl.
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        if (!activity.getClass().isAnnotationPresent(Skinable.class) && !SkinKit.getInstance().isSkinAllActivity()) {
            return;
        }
        final Object delegate = ((AppCompatActivity) activity).getDelegate();
        if (!(delegate instanceof SkinAppCompatDelegateImpl)) {
            return;
        }
        SkinObserver observer = new SkinObserver() {
            @Override
            public void updateSkin() {
                ((SkinAppCompatDelegateImpl) delegate).applySkin();
            }
        };
        observers.put(activity, observer);
        SkinKit.getInstance().addObserver(observer);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SkinObserver observer = observers.remove(activity);
        if (observer != null) {
            SkinKit.getInstance().removeObserver(observer);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
