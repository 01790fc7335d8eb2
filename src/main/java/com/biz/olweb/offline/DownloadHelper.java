/*
 * Process-wide singleton that fans download progress events out to listeners registered under
 * string tags. Listeners sit behind weak references in a concurrent map, so registering does not
 * keep them alive, and reusing a tag replaces the earlier listener. updateProgress hands every
 * live listener the same arguments inside a Runnable given to ThreadPool.runOnUiThread.
 */
package com.biz.olweb.offline;

import android.text.TextUtils;

import com.biz.utils.module_thread.task.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHelper {

    /**
     * Type codes passed as the type argument of updateProgress and DownloadListener.progress.
     */
    public static final int TYPE_DOWNLOAD_START = 4097; //进度0

    public static final int TYPE_DOWNLOADING = 4098; //下载中

    public static final int TYPE_DOWNLOAD_SUC = 4099;//下载成功

    public static final int TYPE_DOWNLOAD_FAIL = 4100;//下载失败

    public static final int TYPE_NOT_UPDATE = 4101; //无需要更新状态

    public static final int TYPE_HAS_DOWNLOAD = 4102;

    /**
     * Share of the 0..100 scale given to the download itself; getOtherProgress covers the rest.
     */
    private int downloadMaxProgress = 90;

    private Map<String, WeakReference<DownloadListener>> listeners = new ConcurrentHashMap<>();


    /**
     * Holder idiom: the instance is created when getInstance first loads this class.
     */
    private static final class SingleHolder {
        private static DownloadHelper helper = new DownloadHelper();
    }

    public static DownloadHelper getInstance() {
        return DownloadHelper.SingleHolder.helper;
    }

    // Maps a 0..1 fraction onto the progress range above downloadMaxProgress, rounded
    public int getOtherProgress(float percent) {
        // With the default 90, a percent of 0.5 gives 90 + 10*0.5 + 0.5 = 95.5, truncated to 95.
        return (int) (downloadMaxProgress + (100 - downloadMaxProgress) * percent + 0.5f);
    }

    public int getDownloadMaxProgress() {
        return downloadMaxProgress;
    }

    public void setDownloadMaxProgress(int downloadMaxProgress) {
        this.downloadMaxProgress = downloadMaxProgress;
    }

    public void addListener(String tag, DownloadListener listener) {
        // A null listener or a null or empty tag is ignored.
        if (listener != null && !TextUtils.isEmpty(tag)) {
            listeners.put(tag, new WeakReference<>(listener));
        }
    }

    public void removeListener(String tag) {

        if(listeners.size() == 0) {
            return;
        }

        listeners.remove(tag);

    }

    public void updateProgress(
            int type,
            int progress,
            String pkgName,
            Throwable throwable) {

        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(listeners.size() == 0) {
                        return;
                    }

                    Iterator<?> iterator = listeners.entrySet().iterator();
                    // ConcurrentHashMap iteration allows listeners to be added or removed
                    // meanwhile.
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // Cleared references are skipped but stay in the map until their tag is
                        // removed.
                        if (entry.getValue() != null && ((WeakReference<?>) entry.getValue()).get() != null) {
                            ((DownloadListener) ((WeakReference<?>) entry.getValue()).get()).progress(
                                    type,
                                    progress,
                                    pkgName,
                                    throwable);
                        }
                    }
                } catch (Exception e) {
                    // One listener throwing stops delivery of this event to the remaining
                    // listeners.
                    e.printStackTrace();
                }
            }
        });

    }
}
