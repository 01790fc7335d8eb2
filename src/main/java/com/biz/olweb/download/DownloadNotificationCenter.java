/*
 * Process-wide hub that fans download and unzip status codes out to observers registered by
 * business id. Callers add an observer under a bid, call sendNotification with a status id and
 * extra objects, and remove the observer when done. Delivery is wrapped in a Runnable passed to
 * ThreadPool.runOnUiThread.
 */
package com.biz.olweb.download;

import com.biz.utils.module_thread.task.ThreadPool;

import java.util.Map;
import java.util.WeakHashMap;

public class DownloadNotificationCenter {

    /**
     * Weak keys: an entry can disappear once nothing else holds a strong reference to its bid
     * string, even without removeObserver. A second put under an equal bid replaces the earlier
     * observer.
     */
    private WeakHashMap<String, DownloadObserver> observers = new WeakHashMap();


    /**
     * Holder class, so the single instance is created when getInstance first touches it.
     */
    private static class SingleHolder {
        private static DownloadNotificationCenter instance = new DownloadNotificationCenter();
    }

    public static DownloadNotificationCenter getInstance() {
        return SingleHolder.instance;
    }

    public void addObserver(String bid, DownloadObserver observer) {
        observers.put(bid, observer);
    }

    public void removeObserver(String bid) {
        observers.remove(bid);
    }

    /**
     *
     * @param id 见 {@link DownloadStatus}、{@link UnzipStatus}
     */
    public void sendNotification(final int id, final Object... objects) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The map is read when the Runnable runs, not when sendNotification is called, so
                // observers added or removed in between affect who is notified.
                for (Map.Entry<String, DownloadObserver> observerEntry : observers.entrySet()) {
                    if (observerEntry.getValue() != null) {
                        observerEntry.getValue().received(id, objects);
                    }
                }
            }
        });
    }
}
