/*
 * Keeps a process-wide list of web views. Recording appends an entry. Unrecording drops the given
 * view together with any entries whose view has already been collected. Both methods synchronize
 * on the single instance, so any thread may call them.
 */
package com.biz.olweb.utils;

import com.biz.olweb.widget.OLWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The web views alive now, held weakly.
 */
public class OLWebViewRecorder {

    /**
     * Weak references let a web view be collected even if unrecord is never called, so cleared
     * entries can sit here until the next unrecord.
     */
    private final List<WeakReference<OLWebView>> webViews = new ArrayList<>();

    private static final class SingleHolder {
        private static final OLWebViewRecorder instance = new OLWebViewRecorder();
    }

    public static OLWebViewRecorder getInstance() {
        return SingleHolder.instance;
    }

    /**
     * There is no duplicate check: recording a view twice adds two entries, and one unrecord
     * removes both.
     */
    public synchronized void recordMKWebView(OLWebView webView) {
        webViews.add(new WeakReference<>(webView));
    }

    public synchronized void unrecordMKWebView(OLWebView webView) {
        Iterator<WeakReference<OLWebView>> it = webViews.iterator();
        while (it.hasNext()) {
            OLWebView recorded = it.next().get();
            if (recorded == null || recorded == webView) {
                it.remove();
            }
        }
    }
}
