/*
 * Process-wide singleton that maps each image URL string to one ImageGlideProgressListener.
 * Callers register under a URL, look it up, and remove it. Adding to an existing URL replaces the
 * earlier listener.
 */
package com.biz.imageloader;

import java.util.HashMap;
import java.util.Map;

public class ProgressListenManager {
    private static volatile ProgressListenManager instance = null;
    private Map<String, ImageGlideProgressListener> listeners = new HashMap<>();

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static ProgressListenManager getInstance() {
        if (instance == null) {
            synchronized (ProgressListenManager.class) {
                if (instance == null) {
                    instance = new ProgressListenManager();
                }
            }
        }
        return instance;
    }

    public ImageGlideProgressListener getListener(String url) {
        // Returns null when no listener is registered for the URL.
        ImageGlideProgressListener listener = listeners.get(url);
        return listener;
    }

    public void addListener(String url, ImageGlideProgressListener listener) {
        listeners.put(url, listener);
    }

    public void removeListener(String url) {
        listeners.remove(url);
    }

}
