/*
 * Keeps a lazily loaded, process-wide list of web session cookies and clears WebView session
 * cookies. getWebSession loads the list on first call and caches it; clearWebSession drops that
 * cache so the next getWebSession reloads it, then removes session cookies from the system cookie
 * store. updateWebSession runs its listener on a ThreadPool job.
 */
package com.biz.olweb.session;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;

import java.util.ArrayList;

public class OLWebSessionHandler {
    private static final String TAG = OLWebSessionHandler.class.getSimpleName();
    /**
     * null means not loaded yet; set by getWebSession and reset by clearWebSession.
     */
    private static ArrayList<CookieValue> webCookies = null;

    public static ArrayList<CookieValue> getWebSession() {
        // If readWebPassport returns null after an exception, the cache stays null and the next
        // call tries again.
        if (webCookies == null) {
            webCookies = readWebPassport();
        }
        return webCookies;
    }


    public static boolean clearWebSession(Context context) {
        webCookies = null;
        clearCookie(context);
        return true;
    }

    public static boolean updateWebSession(final WebSessionUpdateListener listener) {

        // The listener runs on a pool thread, and true is returned as soon as the job is
        // submitted, before the callback has run.
        ThreadPool.submit(new AbsJob() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onFinished();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                    // Reached when onFinished throws; the exception is logged before onError is
                    // called.
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        }, "updateWebSession");

        return true;
    }

    private static ArrayList<CookieValue> readWebPassport() {

        try {
            ArrayList<CookieValue> webPassport = new ArrayList<>();

            return webPassport;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }

        return null;
    }

    private static void clearCookie(Context context) {
        if (context == null) {
            return;
        }

        try {
            // The sync manager must be created for the context before getInstance is used; any
            // Throwable from these calls is caught and logged at info level.
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            // Only session cookies, those without an expiry, are removed; persistent cookies stay.
            CookieManager.getInstance().removeSessionCookie();
        } catch (Throwable e) {
            LogUtils.i(TAG, e.toString());
        }

    }

    public interface WebSessionUpdateListener {
        public void onFinished();

        public void onError();
    }

}
