/*
 * Process-wide singleton that creates pre-rendered web views, hands each one out once, and sends
 * lifecycle events to the view that requested it. preRenderUrl builds a view, starts loading the
 * url and registers it with WebViewMaper under its parent. getMkWebView takes that view back out
 * and, when a parent was recorded, adds the url to parentListenUrls. destroyPreRender(url) and
 * onMkWebActivityDestroy fire a "view:destroy" document event on that parent and drop the url
 * again. destroyPreRender(parent) destroys every child not yet taken, while put/getWebView keep a
 * separate url-keyed store.
 */
package com.biz.olweb.pre;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.biz.olweb.OLKit;
import com.biz.olweb.widget.OLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PreRenderManager {
    private static final boolean CHECK = true;
    /**
     * Url-keyed store filled by put; entries leave it when getWebView returns them.
     */
    private Map<String, OLWebView> preWebView;
    //局部单例模式(Double check locking)
    private static volatile PreRenderManager instance = null;
    private MemoryLeakChecker memoryLeakChecker;
    /**
     * Maps a parent to the urls of its pre-rendered children that getMkWebView has handed out;
     * checkParent removes parents whose list is empty.
     */
    private final HashMap<OLWebView, ArrayList<String>> parentListenUrls = new HashMap<OLWebView, ArrayList<String>>();
    public static PreRenderManager getInstance() {
        if (instance==null) {
            synchronized (PreRenderManager.class) {
                if (instance==null) {
                    instance = new PreRenderManager();
                }
            }
        }
        return instance;
    }

    private PreRenderManager() {
        preWebView = new ConcurrentHashMap<>();
    }

    /**
     * Loading starts before the view is stored; a second put with the same url replaces the
     * mapping for that url.
     */
    public void put(String url, OLWebView webView) {
        webView.loadUrl(url);
        preWebView.put(url, webView);
    }

    /**
     * Removes as it reads, so each stored view is returned at most once; later calls with that url
     * get null.
     */
    public OLWebView getWebView(String url) {
        return preWebView.remove(url);
    }

    public void clear() {
        preWebView.clear();
    }

    private static final String EVENT_SHOW = "view:show";
    private static final String EVENT_DESTROY = "view:destroy";

    /**
     * Duplicates are kept, so a url saved twice needs two removeListener calls; ArrayList.remove
     * drops only the first match.
     */
    private void saveListener(OLWebView parent, String url) {
        ArrayList<String> urlList = parentListenUrls.get(parent);
        if (urlList == null) {
            urlList = new ArrayList<String>();
            parentListenUrls.put(parent, urlList);
        }
        urlList.add(url);
    }

    private void removeListener(OLWebView parent, String url) {
        ArrayList<String> urlList = parentListenUrls.get(parent);
        if (urlList != null) {
            urlList.remove(url);
        }
        checkParent();
    }

    private void checkParent() {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its keySet would throw ConcurrentModificationException.
        ArrayList<OLWebView> emptyParentKey = new ArrayList<OLWebView>();
        for (OLWebView parent : parentListenUrls.keySet()) {
            ArrayList<String> urlList = parentListenUrls.get(parent);
            if (urlList == null || urlList.isEmpty()) {
                emptyParentKey.add(parent);
            }
        }
        //remove from map
        for (int i = 0, size = emptyParentKey.size(); i < size; i++) {
            parentListenUrls.remove(emptyParentKey.get(i));
        }
    }

    /**
     * Linear scan returning the first parent whose list holds the url; HashMap order is
     * unspecified, so if two parents list the same url either may be returned.
     */
    private OLWebView findParent(String url) {
        for (OLWebView parent : parentListenUrls.keySet()) {
            ArrayList<String> urlList = parentListenUrls.get(parent);
            if (urlList != null && urlList.contains(url)) {
                return parent;
            }
        }
        return null;
    }

    // 获取预引擎
    public OLWebView getMkWebView(String url) {
        //pre mweb engine with url
        OLWebView v = null;
        // A null or empty url yields null. getAndRemove always returns a holder, and its child is
        // null when the url was never pre-rendered or was already taken, so the listener is
        // recorded only for a real hand-off with a known parent.
        if (!TextUtils.isEmpty(url)) {
            ParentAndChild parentAndChild = WebViewMaper.getInstance().getAndRemove(url);
            v = parentAndChild.child;
            if (parentAndChild.parent != null && v != null) {
                //parent is not null, pre render successfully
                saveListener(parentAndChild.parent, url);
            }
        }
        return v;
    }

    // 预渲染
    public OLWebView preRenderUrl(OLWebView parent, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // At most one pending view per url: a url already in WebViewMaper returns null instead of
        // a second view.
        if (!WebViewMaper.getInstance().contain(url)) {
            //create render engine
            OLWebView v = new OLWebView(OLKit.getContext());
            v.setWebUserAgent(OLKit.getMKUA());
            v.loadUrl(url);
            WebViewMaper.getInstance().save(parent, url, v);
            return v;
        }
        return null;
    }


    // 销毁预引擎
    public void destroyPreRender(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Removes the child even if it was never handed out; the destroy event and listener
        // cleanup happen only when a parent was recorded.
        ParentAndChild parentAndChild = WebViewMaper.getInstance().getAndRemove(url);
        if (parentAndChild.child != null) {
            parentAndChild.child.onDestroy();
            if (parentAndChild.parent != null) {
                //send pre web view destroy event
                onDestroyPreRenderWebView(parentAndChild.parent, url);
                //remove map info
                removeListener(parentAndChild.parent, url);
            }
        }
    }

    // 销毁预引擎
    public void destroyPreRender(OLWebView parent) {
        // clear returns null for an unknown parent. Only children still unclaimed are destroyed,
        // and unlike the url variant no event is fired and parentListenUrls is left as it is.
        List<OLWebView> childList = WebViewMaper.getInstance().clear(parent);
        if (childList == null) {
            return;
        }
        for (int i = 0, size = childList.size(); i < size; i++) {
            OLWebView child = childList.get(i);
            if (child != null) {
                child.onDestroy();
            }
        }
    }

    public void onMkWebActivityDestroy(String url) {
        //find parent and remove url from the listener map
        OLWebView parent = findParent(url);
        if (parent != null) {
            onDestroyPreRenderWebView(parent, url);
            removeListener(parent, url);
        }
    }

    // 提供预引擎展示事件
    public static void onShowPreRenderWebView(OLWebView parent, String url) {
        // The show event carries the raw url as its data, whereas the destroy event wraps it in
        // JSON.
        fireEvent(parent, EVENT_SHOW, url);
    }

    // 提供预引擎销毁事件
    public static void onDestroyPreRenderWebView(OLWebView parent, String url) {
        //send webview destroy event
        JSONObject param = new JSONObject();
        try {
            // putOpt skips a null value, so a null url gives "{}"; for example "a/b" gives
            // {"url":"a/b"}.
            param.putOpt("url", url);
        } catch (JSONException ex) {
        }
        fireEvent(parent, EVENT_DESTROY, param.toString());
    }

    private static void fireEvent(OLWebView parent, String type, String data) {
        // The parent's own current url is passed along with the event type and data.
        parent.fireDocumentEvent(type, data, parent.getUrl());
    }

    public static String getUrlWithoutParams(String url) {
        // Cuts at the first '?'; because the check is i > 0, a url with no '?' or one starting
        // with '?' comes back unchanged, e.g. "a/b?x=1" becomes "a/b".
        int i = url.indexOf("?");
        if (i > 0) {
            url = url.substring(0, i);
        }
        return url;
    }

    public static ViewGroup.LayoutParams generateLayoutParam() {
        // A fresh instance each call, filling the container in both dimensions.
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
