/*
 * Downloads zipped resources by id into a base directory chosen by the subclass and unzips each
 * one into a folder named after its id. preparedMap holds at most one listener per id, and
 * loadingList holds the ids being fetched. Both keep a second download of the same id from
 * starting, and the download callbacks clear them on the UI thread. preCheckRenderResource
 * prefetches without a listener and only when canDownLoad allows it, while downloadResource
 * registers a listener that receives the unzipped folder or a failure. cancelAllTask and deleteAll
 * reset this shared state.
 */
package com.biz.gift.gifteffect.util;

import com.biz.gift.gifteffect.task.GiftTaskExecutor;
import com.biz.netlib.download.DownloadListener;
import com.biz.netlib.download.DownloadManager;
import com.biz.utils.FileUtils;
import com.biz.utils.NetUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载资源并解压的帮助类
 */
public abstract class BaseDownloadResourceHelper<T> {

    protected HashMap<String, OnPrepareListener> preparedMap = new HashMap<>();
    protected List<String> loadingList = new ArrayList<>();

    /**
     * The tag joins the class name and the hash code, so cancelAllTask cancels only the executor
     * tasks of this helper instance.
     */
    protected Object getTaskTag() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    protected abstract File getBaseFile();

    /**
     * 对外调用，循环游戏预先下载资源
     */
    public void preCheckRenderResource(String resourceId, String resourceUrl) {
        if (loadingList == null) {
            loadingList = new ArrayList<>();
        }

        //如果正在下载
        if (loadingList.contains(resourceId)) {
            return;
        }

        // A folder named after the id under the base directory counts as ready; an id that
        // resolves outside the base directory never does.
        if(isResourceReady(resourceId)){
            return;
        }

        //预下载
        if (canDownLoad()) {//判断能否下载资源
            LogUtils.i("BaseDownloadResourceHelper", "开始下载资源.." + resourceId);
            loadingList.add(resourceId);
            downloadResourceAndUnzip(resourceId, resourceUrl);
        }
    }

    /**
     * 资源是否已经就绪，可以使用
     */
    public boolean isResourceReady(String resourceId) {
        if (StringUtils.isEmpty(resourceId)) {
            return false;
        }
        if (!isInsideBaseFile(resourceId)) {
            return false;
        }
        File file = new File(getBaseFile(), resourceId);
        return file.exists();
    }

    /**
     * 资源下载，再使用
     */
    public void downloadResource(String resourceId, String resourceUrl, OnPrepareListener onPrepareListener) {
        if (preparedMap == null) {
            preparedMap = new HashMap<>();
        }
        if (loadingList == null) {
            loadingList = new ArrayList<>();
        }
        // The listener is stored before the loading check, so a caller that arrives while the id
        // is already downloading still gets the result. A second listener for the same id replaces
        // the first. This method does not check isResourceReady, so a resource that is already
        // present is fetched again.
        preparedMap.put(resourceId, onPrepareListener);
        //如果正在下载
        if (loadingList.contains(resourceId)) {
            return;
        }
        // If a subclass makes isMustDownloadWhenUsing return false, only the listener is stored,
        // and it fires later only if a prefetch of that id completes.
        if (isMustDownloadWhenUsing()) {//使用时必须立即下载，以异步方式
            LogUtils.i("BaseDownloadResourceHelper", "开始下载资源.." + resourceId);
            loadingList.add(resourceId);
            downloadResourceAndUnzip(resourceId, resourceUrl, true);
        }
    }

    public void removePrepareListenerFromMap(String resourceId) {
        if (preparedMap != null) {
            preparedMap.remove(resourceId);
        }
    }

    public void deleteAll(){
        cancelAllTask();
        FileUtils.deleteAllFilesSafely(getBaseFile());
    }

     public void cancelAllTask(){
        GiftTaskExecutor.cancleAllTasksByTag(getTaskTag());
        if(preparedMap != null){
            preparedMap.clear();
        }
        if(loadingList != null){
            loadingList.clear();
        }
    }

    protected abstract String getResourceId(T resource);

    protected abstract String getResourceUrl(T resource);

    /**
     * 下载并解压资源
     */
    protected void downloadResourceAndUnzip(String key, String url) {
        downloadResourceAndUnzip(key, url, false);
    }

    protected void downloadResourceAndUnzip(String key, String url, boolean isNow) {
        String saveName = key + ".zip";
        // Both the id and the zip name must resolve strictly inside the base directory. Otherwise
        // the id is dropped from loadingList and its listener is failed at once, on the calling
        // thread.
        if (!isInsideBaseFile(key) || !isInsideBaseFile(saveName)) {
            LogUtils.w("BaseDownloadResourceHelper", "资源id无效: " + key);
            if (loadingList != null) {
                loadingList.remove(key);
            }
            if (preparedMap != null) {
                OnPrepareListener listener = preparedMap.remove(key);
                if (listener != null) {
                    listener.onFail();
                }
            }
            return;
        }
        DownloadResourceAndUnzipTask downloadListener = new DownloadResourceAndUnzipTask(key, new File
                (getBaseFile(), saveName));
        DownloadManager.getInstance().startDownloadGiftVideo(url, getBaseFile().getAbsolutePath(), saveName,
                downloadListener);
    }

    protected boolean isMustDownloadWhenUsing() {
        return true;
    }

    private boolean isInsideBaseFile(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = getBaseFile().getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The trailing separator rejects the base directory itself, so an empty name, which
            // resolves to the base, returns false. Example: with base /data/gift, the name ../x
            // resolves to /data/x, which does not start with /data/gift/, so the result is false.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    protected boolean canDownLoad() {
        return NetUtils.isWifi();
    }

    private class DownloadResourceAndUnzipTask implements DownloadListener {
        private String resourceId;
        private File targetFile;

        DownloadResourceAndUnzipTask(String id, File zipFile) {
            resourceId = id;
            targetFile = zipFile;
        }

        @Override
        public void onDownloadSuccess(String url, String filePath, long fileSize) {
            try {
                // Extracts into base/resourceId, the same folder that isResourceReady checks, and
                // then deletes the zip. A false result or any exception goes to onError.
                if (!FileUtils.unzip("", targetFile.getAbsolutePath(), getBaseFile() + "/" + resourceId, true)) {
                    throw new IOException("unzip " + targetFile);
                }
                FileUtils.deleteAllFilesSafely(targetFile);//删除zip包
            } catch (Exception e) {
                LogUtils.w("解压失败: " + e.toString());
                onError();
                return;
            }
            onSuccess();
        }

        @Override
        public void onDownloadFail(String url) {
            LogUtils.w("下载失败: " + url);
            onError();
        }

        @Override
        public void onDownloadProgress(String url, int progress, long fileSize, long downloadSize) {
        }

        private void onSuccess() {
            ThreadPool.runOnUiThread(() -> {
                // Runs on the UI thread. The listener receives the unzipped folder and is then
                // removed, and the id leaves loadingList so that a later call may download it
                // again.
                if (preparedMap != null && preparedMap.containsKey(resourceId)) {
                    preparedMap.get(resourceId).prepared(new File(getBaseFile(), resourceId));
                    preparedMap.remove(resourceId);
                }
                if (loadingList != null) {
                    loadingList.remove(resourceId);
                }
            });
        }

        private void onError() {
            ThreadPool.runOnUiThread(() -> {
                //删除下载失败或解压失败的zip包
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                }
                //置空消息回调，防止泄漏
                if (preparedMap != null && preparedMap.containsKey(resourceId)) {
                    preparedMap.get(resourceId).onFail();
                    preparedMap.remove(resourceId);
                }
                if (loadingList != null) {
                    loadingList.remove(resourceId);
                }
            });
        }
    }

    public interface OnPrepareListener {
        void prepared(File parenFile);

        void onFail();
    }

}
