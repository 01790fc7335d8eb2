/*
 * Starts background downloads for a JSON array of URLs into a cache folder named by an integer
 * key, and deletes that folder on request. Each file is named by the MD5 of its URL, so one URL
 * under one key always maps to the same file. Results are only logged, with nothing returned to
 * the caller.
 */
package com.biz.olweb.prefetch;

import android.text.TextUtils;

import com.biz.olweb.OLKit;
import com.biz.olweb.config.DownloadListener;
import com.biz.utils.EncryptUtils;
import com.biz.utils.FileUtils;
import com.biz.utils.module_log.LogUtils;

import java.io.File;

import org.json.JSONArray;

/**
 * Fetches the URLs a page names in ui.openUrl's "prefetch" ahead of time, through OLKit's
 * download server, into a cache folder per web view (&lt;cache&gt;/olprefetch/&lt;key&gt;/&lt;md5 of
 * the URL&gt;), dropped when that web view goes.
 */
public class PreFetchManager {

    private static final String TAG = "PreFetchManager";

    private static final class SingleHolder {
        private static final PreFetchManager instance = new PreFetchManager();
    }

    public static PreFetchManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * The key becomes the folder name, e.g. key 42 gives <cache>/olprefetch/42.
     */
    private File getDir(int uniqueKey) {
        return new File(OLKit.getContext().getCacheDir(), "olprefetch/" + uniqueKey);
    }

    /**
     * A null or empty array string does nothing; malformed JSON is caught and logged, and null or
     * empty entries are skipped.
     */
    public void addPrefetch(int uniqueKey, String originUrl, String prefetchJsonArray) {
        if (TextUtils.isEmpty(prefetchJsonArray)) {
            return;
        }
        try {
            JSONArray urls = new JSONArray(prefetchJsonArray);
            File dir = getDir(uniqueKey);
            dir.mkdirs();
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // Downloads are only started here, so this returns before any file exists; an
                // exception partway leaves the downloads already started running.
                OLKit.getDownloadServer().startDownload(url, dir.getAbsolutePath(), EncryptUtils.getMD5(url), new DownloadListener() {
                    @Override
                    public void onDownloadProgress(String url, int progress, long currentBytes, long totalBytes) {
                    }

                    @Override
                    public void onDownloadSuccess(String url, String filePath, long totalBytes) {
                        LogUtils.d(TAG, "prefetched " + url);
                    }

                    @Override
                    public void onDownloadFail(String url) {
                        LogUtils.w(TAG, "prefetch failed " + url);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Deletes the key's folder and all its files; this method itself cancels no downloads still
     * running for the key.
     */
    public void deleteDirByUniqueKey(int uniqueKey) {
        FileUtils.deleteAllFilesSafely(getDir(uniqueKey));
    }
}
