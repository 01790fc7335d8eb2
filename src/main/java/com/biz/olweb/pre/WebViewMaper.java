/*
 * Singleton index of pre-rendered child views, kept in three maps that every public method except
 * getAllWebViewForTest reads and writes under the instance lock. save writes a child into all
 * three. getAndRemove takes it out by url and finds its parent by scanning the child lists, then
 * prunes empty lists. clear detaches a parent and removes each of its children from the two url
 * maps.
 */
package com.biz.olweb.pre;

import com.biz.olweb.widget.OLWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebViewMaper {
    /**
     * Url to child; PreRenderManager checks contain before save, so each url normally maps to one
     * child.
     */
    private final HashMap<String, OLWebView> webviews;
    /**
     * Parent to its children; after getAndRemove, checkEmptyMap removes keys whose list has become
     * empty.
     */
    private final HashMap<OLWebView, ArrayList<OLWebView>> parentWebMap;
    /**
     * Reverse of webviews, used by clear to find which url entry to drop for each child.
     */
    private final HashMap<OLWebView, String> webUrlMap;

    private volatile static WebViewMaper instance;

    public static WebViewMaper getInstance() {
        if (instance == null) {
            synchronized (WebViewMaper.class) {
                if (instance == null) {
                    instance = new WebViewMaper();
                }
            }
        }
        return instance;
    }

    /**
     * No de-duplication: a saved child appears three times (url map value, reverse map key, parent
     * list) and its parent once.
     */
    public List<OLWebView> getAllWebViewForTest() {
        ArrayList<OLWebView> l = new ArrayList<OLWebView>();
        l.addAll(webviews.values());
        l.addAll(webUrlMap.keySet());
        l.addAll(parentWebMap.keySet());
        for (ArrayList<OLWebView> al : parentWebMap.values()) {
            l.addAll(al);
        }
        return l;
    }

    private WebViewMaper() {
        webviews = new HashMap<String, OLWebView>();
        parentWebMap = new HashMap<OLWebView, ArrayList<OLWebView>>();
        webUrlMap = new HashMap<OLWebView, String>();
    }

    public synchronized boolean contain(String url) {
        return webviews.containsKey(url);
    }

    /**
     * Returns a fresh holder every time; both fields stay null when the url is unknown, and the
     * parent scan stops at the first list that held the child.
     */
    public synchronized ParentAndChild getAndRemove(String url) {
        ParentAndChild parentAndChild = new ParentAndChild();
        OLWebView child = webviews.remove(url);
        parentAndChild.child = child;
        if (child != null) {
            //remove from url map
            webUrlMap.remove(child);
            //remove and get parent
            for (OLWebView parent : parentWebMap.keySet()) {
                ArrayList<OLWebView> cList = parentWebMap.get(parent);
                if (cList != null && !cList.isEmpty()) {
                    if (cList.remove(child)) {
                        parentAndChild.parent = parent;
                        break;
                    }
                }
            }
            // Drops a parent whose last child was just taken, so parentWebMap keys keep non-empty
            // lists.
            checkEmptyMap();
        }
        return parentAndChild;
    }

    public synchronized void save(OLWebView parent, String url, OLWebView child) {
        // Example: save(P, "u", C) leaves webviews {u:C}, webUrlMap {C:u}, parentWebMap {P:[C]}; a
        // null parent is stored under the null key, and getAndRemove then reports a null parent.
        webviews.put(url, child);
        webUrlMap.put(child, url);
        //save parent
        ArrayList<OLWebView> cList = parentWebMap.get(parent);
        if (cList == null) {
            cList = new ArrayList<OLWebView>();
            parentWebMap.put(parent, cList);
        }
        cList.add(child);
    }

    public synchronized List<OLWebView> clear(OLWebView parent) {
        // The removed list is returned to the caller, or null when the parent had none.
        List<OLWebView> cList = parentWebMap.remove(parent);
        if (cList != null) {
            for (int i = 0, size = cList.size(); i < size; i++) {
                //remove webview instance info from url map
                OLWebView child = cList.get(i);
                if (child != null) {
                    // The reverse map supplies the url so the forward entry can be removed as
                    // well.
                    String url = webUrlMap.remove(child);
                    webviews.remove(url);
                }
            }
        }
        return cList;
    }

    private void checkEmptyMap() {
        ArrayList<OLWebView> emptyParent = new ArrayList<OLWebView>();
        for (OLWebView parent : parentWebMap.keySet()) {
            ArrayList<OLWebView> cList = parentWebMap.get(parent);
            if (cList == null || cList.isEmpty()) {
                emptyParent.add(parent);
            }
        }
        for (int i = 0, size = emptyParent.size(); i < size; i++) {
            parentWebMap.remove(emptyParent.get(i));
        }
    }

}
