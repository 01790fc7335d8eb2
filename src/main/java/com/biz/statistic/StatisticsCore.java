/*
 * Stores statistics events locally and uploads them one at a time on a background worker.
 * addRequestAsync posts a request to the message loop, whose handler turns it into a StatisticItem
 * with the cached device, channel and version fields. The handler saves that item and starts the
 * worker if none is running. The worker waits for the network, then repeatedly takes and deletes
 * the first stored item under a shared lock and sends it. Items that fail twice are saved again.
 * After draining the store, the worker restarts itself if new items arrived meanwhile.
 */
package com.biz.statistic;

import android.os.Message;
import android.text.TextUtils;

import com.biz.netlib.RetrofitFactory;
import com.biz.statistic.db.StatisticOBController;
import com.biz.statistic.entity.StatisticItem;
import com.biz.utils.ExampleUtil;
import com.biz.utils.NetUtils;
import com.biz.utils.PackageUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.BaseMessageLoop;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description: 通用统计
 */
public class StatisticsCore extends BaseMessageLoop {
    public static MediaType JsonType = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = "BIStatisticsCore";
    /**
     * Device info built once by initPayloadContent. sendRequest writes localTime into this shared
     * object on the worker thread before each upload.
     */
    private static JSONObject deveciInfo;
    private static String mDeviceID;
    private static String mVersion;
    private static String mChannel;
    private static String mUid;
    /**
     * Guards check-then-change steps on the item store between the message-loop thread, which adds
     * items, and the worker, which takes and re-adds them.
     */
    private static final Integer mLock = 1;
    private static ScheduledExecutorService mTimer;
    private static final String STATISTICS_PLATFORM = "android";
    private static final int MSG_ADD_REQUEST = 1;
    private static final int REQUEST_READ_PHONE_STATE = 4097;
    /**
     * True while an upload worker exists. createThread checks and sets it, and the worker's
     * success or error consumer clears it.
     */
    private static AtomicBoolean hasCreate = new AtomicBoolean(false);
    private static Disposable disposable;
    private static final String ADVERTISING_ID = "advertising_id";

    /**
     * init fills the static device, version and channel fields before the inherited Run is called.
     */
    private StatisticsCore(String name) {
        super(name);
        init();
        Run();
    }

    public static StatisticsCore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The core is created on the first getInstance call, which addRequestAsync makes for the first
     * event.
     */
    private static class SingletonHolder {
        private static final StatisticsCore INSTANCE = new StatisticsCore(TAG);
    }

    private static void init() {

        mDeviceID = StatisticsConfig.getDeviceId();
        mVersion = PackageUtils.getVersionName();
        mChannel = ExampleUtil.getAppKey("channel");

        mTimer = new ScheduledThreadPoolExecutor(7);
        initPayloadContent();
    }

    private static void initPayloadContent() {
        LogUtils.i(TAG, "initPayloadContent");
        // Built once; a later call keeps the existing object.
        if (deveciInfo == null) {
            try {
                deveciInfo = new JSONObject();
                if (StatisticsConfig.getCommonParams() != null) {
                    for (Map.Entry<String, String> entry : StatisticsConfig.getCommonParams().entrySet()) {
                        // A null key or value returns from the method at once, so the remaining
                        // entries and the advertising_id field are skipped.
                        if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                            return;
                        }
                        deveciInfo.put(entry.getKey(), entry.getValue());
                    }
                }
                if (!TextUtils.isEmpty(ADVERTISING_ID)) {
                    deveciInfo.put(ADVERTISING_ID, ADVERTISING_ID);
                } else {
                    deveciInfo.put(ADVERTISING_ID, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e);
            }
        }
    }

    @Override
    protected boolean recvHandleMessage(Message msg) {
        // Exceptions from a bad message are logged here rather than passed to the loop.
        try {
            switch (msg.what) {
                case MSG_ADD_REQUEST:
                    StatisticsRequestBody request = (StatisticsRequestBody) msg.obj;
                    addRequest(request);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }

        return false;
    }

    /**
     * Copies the request's event and moreParams, plus the cached device fields, into a new item
     * stamped with the current time. It saves the item under mLock and then makes sure a worker is
     * running. The request's own time, thirdMap and moreHashParams are not carried over.
     */
    private static void addRequest(final StatisticsRequestBody request) {
        synchronized (mLock) {
            StatisticItem item = new StatisticItem();
            item.setEvent(request.event);
            item.setDeviceId(mDeviceID);
            item.setChannel(mChannel);
            item.setPlatform(STATISTICS_PLATFORM);
            item.setVersion(mVersion);
            item.setStrData(request.moreParams);
            item.setTime(System.currentTimeMillis());
            StatisticOBController.getInstance().add(item);
            LogUtils.i(TAG, "addRequest ==" + item.toString());
        }
        // Called outside the lock; createThread returns at once if a worker already exists.
        createThread();
    }

    /**
     * Allows at most one worker at a time: the flag is checked and set inside this
     * class-synchronized method and cleared only by the subscriber's consumers.
     */
    private static synchronized void createThread() {
        if (hasCreate.get()) return;
        hasCreate.set(true);
        disposable = Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> emitter) throws Exception {
                // First waits, checking once a second, until the network is reachable.
                while (true) {
                    if (NetUtils.isNetworkAvailable()) {
                        break;
                    }
                    Thread.sleep(1000);
                }
                while (StatisticOBController.getInstance().getCount() > 0) {
                    StatisticItem item = null;
                    // Before each item, waits for the network again, checking every 15 seconds and
                    // logging each miss.
                    while (true) {
                        if (NetUtils.isNetworkAvailable()) {
                            break;
                        }
                        LogUtils.w(TAG, "throw statistics error,network is unreachable");
                        Thread.sleep(15 * 1000);
                    }
                    // Taking and deleting under one lock stops the item from being read twice.
                    // Because the item leaves the store before it is sent, only sendRequest's
                    // re-add keeps a failed item.
                    synchronized (mLock) {
                        item = StatisticOBController.getInstance().getFirstStatisticItem();
                        if (item != null) {
                            StatisticOBController.getInstance().delete(item);
                        }
                    }
                    // Blocks on the upload and may sleep after two failures. A null item, from a
                    // store emptied in the meantime, is skipped by sendRequest.
                    sendRequest(item);

                    synchronized (mLock) {
                        if (StatisticOBController.getInstance().getCount() == 0) {
                            break;
                        }
                    }
                }
                // Emits once after the store is drained, which hands control to the completion
                // consumer.
                emitter.onNext("");
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The flag is cleared before the count check so createThread can start a
                        // new worker. If addRequest calls createThread at the same time, the
                        // synchronized flag check admits only one of them.
                        hasCreate.set(false);
                        if (StatisticOBController.getInstance().getCount() > 0) {
                            createThread();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error, for example an interrupted sleep, the flag is cleared without
                        // a restart; the next addRequest starts a new worker, and items left in
                        // the store are picked up then.
                        LogUtils.e(TAG, throwable);
                        hasCreate.set(false);

                    }
                });
    }

    /**
     * Builds a form map from the item's stored JSON plus the fixed os, status, appid and
     * deviceInfo fields, and posts it synchronously at most twice. If the first try throws, time
     * becomes 1 and i becomes 30000; a successful second try then stores nothing again. If both
     * tries throw, time is 2 and i is 45000. The item is then added back unless it is marked as an
     * error, and the thread sleeps 45 seconds.
     */
    public static void sendRequest(StatisticItem currentRequest) {
        Call<ResponseBody> call = null;
        // time counts failures; i is the sleep after a final failure, in milliseconds.
        int time = 0;
        int i = 15 * 1000;
        // only exceptions are retried; an unsuccessful response ends the loop
        while (time < 2 && currentRequest != null) {
            try {
                JSONObject jsonObject = new JSONObject(currentRequest.getStrData());
                Map<String, Object> map = new HashMap();
                Iterator<String> iterable = jsonObject.keys();
                while (iterable.hasNext()) {
                    String key = iterable.next();
                    // An empty key marks the item as an error and stops copying keys, but the
                    // upload still goes ahead with the keys copied so far.
                    if (TextUtils.isEmpty(key)) {
                        currentRequest.setError(true);
                        break;
                    }
                    // opt keeps each value's JSON type, so nested objects stay JSONObject values
                    // in the map.
                    map.put(key, jsonObject.opt(key));
                }
                // These fixed fields replace any stored keys with the same names.
                map.put("os", STATISTICS_PLATFORM);
                map.put("status", StatisticsConfig.getStatus());
                map.put("appid", StatisticsConfig.getAppId());
                if (deveciInfo != null) {
                    // The map holds a reference to the shared object, so each upload carries its
                    // own item's localTime only because the value is set just before the send.
                    deveciInfo.put("localTime", currentRequest.getTime());
                    map.put("deviceInfo", deveciInfo);
                }
                Response<ResponseBody> response;
                // Any non-null logType sends the data to logEvent with eid removed; every other
                // item goes to the collect endpoint.
                if (map.get("logType") != null) {
                    map.remove("eid");
                    call = RetrofitFactory.getApi(StatisticsApi.class).logEvent(map);
                } else {
                    call = RetrofitFactory.getApi(StatisticsApi.class).statistics(map);
                }
                response = call.execute();
                if (response.isSuccessful()) {
                    if (null != response.body()) {
                        LogUtils.i(TAG, response.body().string());
                    }
                    LogUtils.i(TAG, "statistic success!! url: params ==" + jsonObject.toString());
                } else {
                    // An unsuccessful response counts as one failure, so it reaches the re-store
                    // branch only if an exception came before it.
                    time++;
                }
                break;
            } catch (Exception e) {
                time++;
                i += 15 * 1000;
                // Any JSONException, such as from unparseable stored data, marks the item as an
                // error so it is never stored again.
                if (e instanceof JSONException) {
                    currentRequest.setError(true);
                }
                LogUtils.e(TAG, "statistic failed!! fail time:" + time + "url::Exception ==" + e.getMessage());
            }
        }

        if (time == 2) {
            synchronized (mLock) {
                if (!currentRequest.isError()) {
                    // The worker checks the store count after each send, so a re-added item can be
                    // sent again in the same run.
                    StatisticOBController.getInstance().add(currentRequest);
                }
            }
            try {
                // Slows the worker before the next item: 30 seconds after an exception followed by
                // a bad response, or 45 seconds after two exceptions.
                Thread.sleep(i);
            } catch (Exception e) {
                LogUtils.e(TAG, e);

            }
        }
    }

    /**
     * Entry point from any thread: posts the request to the core's message loop as
     * MSG_ADD_REQUEST, creating the core on first use.
     */
    public static void addRequestAsync(StatisticsRequestBody request) {
        getInstance().sendMessage(MSG_ADD_REQUEST, 0, 0, request);
    }

    private static String getCurrStatUrl(StatisticItem item) {
        // Gives an empty string for a null item and the Retrofit base URL for any other item.
        if (item == null) return "";
        return RetrofitFactory.getBaseUrl();
    }

}
