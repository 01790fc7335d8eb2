/*
 * Manages the on-disk store of downloaded gift video effects as a lazily created singleton, giving
 * the base class the storage directory and each GiftEffect's id and URL. getConfigJson reads a
 * config file on an io thread, parses it on the main thread and caches the JSONObject per resource
 * id, so a later call for the same id answers at once. Each read subscription is kept so that
 * cancelAllTask can dispose of it along with the base class tasks.
 */
package com.biz.gift.gifteffect;

import com.biz.gift.gifteffect.bean.GiftEffect;
import com.biz.gift.gifteffect.util.BaseDownloadResourceHelper;
import com.biz.utils.AppDirUtils;
import com.biz.utils.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class GiftVideoEffectResourceHelper extends BaseDownloadResourceHelper<GiftEffect> {
    // 文件存放的路径
    private File videoBaseFile;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GiftVideoEffectResourceHelper instance;
    /**
     * Subscriptions from getConfigJson. The list is created on first use and set to null by
     * cancelAllTask, so it can be null at any time.
     */
    private ArrayList<Disposable> disposables;
    /**
     * Parsed configs keyed by resource id. No entry is ever removed, so a changed file is not
     * re-read for an id that is already cached.
     */
    private Map<String, JSONObject> cacheConfigJsonMap;

    public static GiftVideoEffectResourceHelper getInstance() {
        if (instance == null) {
            synchronized(GiftVideoEffectResourceHelper.class) {
                if (instance == null) {
                    instance = new GiftVideoEffectResourceHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the path once, then calls mkdirs whenever the directory is missing, so a directory
     * deleted at runtime is recreated on the next call.
     */
    @Override public File getBaseFile() {
        if (videoBaseFile == null) {
            videoBaseFile = new File(AppDirUtils.getGiftVideo());
        }
        if (!videoBaseFile.exists()) {
            videoBaseFile.mkdirs();
        }
        return videoBaseFile;
    }

    @Override protected String getResourceId(GiftEffect data) {
        return data.getResourceId();
    }

    @Override protected String getResourceUrl(GiftEffect data) {
        return data.getResourceUrl();
    }

    @Override public void cancelAllTask() {
        super.cancelAllTask();
        if (disposables != null) {
            // Iterates a copy, so disposing cannot disturb the list being walked. The list is then
            // nulled and rebuilt by the next getConfigJson.
            for (Disposable disposable : new ArrayList<>(disposables)) {
                disposable.dispose();
            }
            disposables.clear();
            disposables = null;
        }
    }

    public interface OnGetConfigJsonListener {
        void success(JSONObject configJson);
        void fail();
    }

    /**
     * On a cache hit, success runs synchronously on the caller's thread and configFile is ignored.
     * Otherwise the listener is called later on the main thread.
     */
    public void getConfigJson(final String resourceId, final File configFile,
        final OnGetConfigJsonListener onGetConfigJsonListener) throws Exception {
        if (cacheConfigJsonMap != null && cacheConfigJsonMap.containsKey(resourceId)) {
            onGetConfigJsonListener.success(cacheConfigJsonMap.get(resourceId));
            return;
        }
        Disposable disposable = Flowable.fromCallable(new Callable<String>() {
            @Override public String call() throws Exception {
                return FileUtils.readStr(configFile);
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                // If the text is not valid JSON, the constructor throws and RxJava routes the
                // error to the error consumer, so fail is reported and nothing is cached.
                @Override public void accept(String result) throws Exception {
                    JSONObject jsonObject = new JSONObject(result);
                    if (cacheConfigJsonMap == null) {
                        cacheConfigJsonMap = new HashMap<>();
                    }
                    cacheConfigJsonMap.put(resourceId, jsonObject);
                    onGetConfigJsonListener.success(jsonObject);
                }
            }, new Consumer<Throwable>() {
                @Override public void accept(Throwable throwable) throws Exception {
                    onGetConfigJsonListener.fail();
                }
            });
        if (disposables == null) {
            disposables = new ArrayList<>();
        }
        disposables.add(disposable);
    }

    /**
     * Deletes each direct entry whose name is not in usingIdList, so only entries named by a
     * listed id survive.
     */
    public void deleteNoUseFile(Set<String> usingIdList) {
        if (getBaseFile() != null && getBaseFile().exists()) {
            File[] files = getBaseFile().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!usingIdList.contains(file.getName())) {
                        FileUtils.deleteAllFilesSafely(file);
                    }
                }
            }
        }
    }
}
