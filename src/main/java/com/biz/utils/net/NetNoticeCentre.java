/*
 * Process-wide singleton that fans network changes out to registered NetNotice listeners.
 * netChange() posts a message to a background message loop, which checks connectivity there and
 * forwards the result to a main-looper handler that calls every listener. Listeners are held in a
 * weak map keyed by class name.
 */
package com.biz.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.biz.utils.NetUtils;
import com.biz.utils.module_thread.task.BaseMessageLoop;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 网络状态变化时广播通知
 */
public class NetNoticeCentre {

    private static final String TAG = "NetNoticeCentre";

    private static final int MSG_CHANGE = 0x0001;

    private static volatile NetNoticeCentre instance;

    private WeakHashMap<String, NetNotice> map = new WeakHashMap<>();


    private NetNoticeCentre() {
        // Field initializers run before this body, so queue already exists when it is started.
        queue.Run();
    }


    public static NetNoticeCentre getInstance() {
        if (instance == null) {
            synchronized (NetNoticeCentre.class) {
                // The second check under the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new NetNoticeCentre();
                }
            }
        }
        return instance;
    }


    public void netChange() {
        queue.sendEmptyMessage(MSG_CHANGE);
    }

    public void addNotice(NetNotice notice) {
        if (notice == null) {
            return;
        }
        // One listener per class: adding a second instance of the same class replaces the first,
        // and removeNotice() with any instance of that class removes the registered one.
        String key = notice.getClass().getName();
        map.put(key, notice);
    }

    public void removeNotice(NetNotice notice) {
        if (notice == null) {
            return;
        }
        String key = notice.getClass().getName();
        map.remove(key);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CHANGE) {
                Set<Map.Entry<String, NetNotice>> es = map.entrySet();
                for (Map.Entry ent : es) {
                    NetNotice value = (NetNotice) ent.getValue();
                    if (value != null) {
                        // arg1 carries the state encoded by the loop below, where 0 means
                        // connected, so listeners receive true.
                        value.netChange(msg.arg1 == 0);
                    }
                }
            }

            return false;
        }
    });

    private BaseMessageLoop queue = new BaseMessageLoop("NetNoticeCentre") {
        @Override
        protected boolean recvHandleMessage(Message msg) {
            if (msg.what == MSG_CHANGE) {
                // Connectivity is checked on the loop thread rather than the main thread, and the
                // result travels as arg1: available gives 0, unavailable gives 1.
                boolean flag = NetUtils.isNetworkAvailable();
                mainHandler.sendMessage(mainHandler.obtainMessage(MSG_CHANGE, flag ? 0 : 1, 0));
            }

            return true;
        }
    };
}
