/*
 * Wraps LocalBroadcastManager so that web pages can signal each other inside the process.
 * Registering, sending and unregistering all go through the same manager, obtained from the
 * context passed in. A receiver registered here must therefore be unregistered here too.
 */
package com.biz.olweb.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcasts between the app's web pages, kept inside the process (LocalBroadcastManager): its
 * registrations are apart from Context.registerReceiver's.
 */
public class BroadcastHelper {

    public static void registerBroadcast(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Builds one filter that holds every given action, then registers it the same way as the
     * single-filter form.
     */
    public static void registerBroadcast(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerBroadcast(context, receiver, filter);
    }

    /**
     * Removes the receiver from every filter it was registered with, whichever overload added it.
     */
    public static void unregisterBroadcast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Returns once the intent is queued; matching receivers run later on the main thread.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
