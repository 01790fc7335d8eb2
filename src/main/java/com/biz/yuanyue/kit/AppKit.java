/*
 * Process-wide singleton that holds the application Context and a debug flag. getContext returns
 * null until init runs, and isDebug stays false until openDebug is called.
 */
package com.biz.yuanyue.kit;

import android.content.Context;

public class AppKit {
    private boolean debug=false;
    private Context context;
    public static AppKit getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void init(Context context){
        // Keeps the application context instead of the caller's, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
    }

    public void openDebug() {
        this.debug = true;
    }

    public static boolean isDebug() {
        return getInstance().debug;
    }

    public static Context getContext(){
        return getInstance().context;
    }

    private static class SingleHolder {
        private static final AppKit INSTANCE = new AppKit();;
    }
}
