/*
 * Keeps one Context and one debug flag in static fields behind static getters and setters; they
 * stay null and false until the setters run.
 */
package com.biz.roomlogic;

import android.content.Context;

public class RoomKit {
    private static Context context;
    private static boolean debug;

    public static void setContext(Context context) {
        RoomKit.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        RoomKit.debug = debug;
    }
}
