package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the QQ Connect SDK's entry point (a sign-in service, not served): every sign-in is
 * refused, through the listener's onError, as the SDK reports a sign-in that cannot be made.
 */
public class Tencent {

    /** The code given to a refused sign-in. */
    public static final int ERROR_UNAVAILABLE = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sign-in is not available", null));
        return ERROR_UNAVAILABLE;
    }
}
