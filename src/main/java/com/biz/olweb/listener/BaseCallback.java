/*
 * Abstract callback that holds its target only weakly, so the target can still be garbage
 * collected.
 */
package com.biz.olweb.listener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseCallback<T> {

    WeakReference<T> ref;

    public T getRef() {
        // Null once the target has been collected.
        return ref != null ? ref.get() : null;
    }

    public BaseCallback(T instance) {
        ref = new WeakReference<>(instance);
    }

    public abstract void onError(String errorCode);

    public abstract void onSuccess(JSONObject jsonObject);
}
