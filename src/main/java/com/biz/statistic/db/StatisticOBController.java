/*
 * Wraps one ObjectBox store named "statistic" that holds StatisticItem records, behind a single
 * shared instance. init must run first, because it builds the store and the Box that add, delete,
 * getAll, getCount and getFirstStatisticItem use. Until then those methods do nothing and return
 * an empty list, 0 or null instead of failing. start reads boxStore once the object browser is
 * available, so it also needs init.
 */
package com.biz.statistic.db;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.biz.statistic.entity.StatisticItem;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

import java.util.ArrayList;
import java.util.List;

public class StatisticOBController {

    private static final String TAG = "StatisticOBController";

    /**
     * The holder class loads only on the first call, so the instance is created lazily and once,
     * under the JVM's class-initialisation locking.
     */
    public static StatisticOBController getInstance() {
        return SingletonHolder.single;
    }

    private static final class SingletonHolder {
        private static StatisticOBController single = new StatisticOBController();
    }


    protected BoxStore boxStore;


    public void init(Context context, BoxStoreBuilder boxStoreBuilder) {
        boxStore = boxStoreBuilder.name("statistic").androidContext(context).build();
        setBox(boxStore.boxFor(StatisticItem.class));
    }

    public boolean start(Context context) {
        //检测是否支持可视化工具
        if (BoxStore.isObjectBrowserAvailable()) {
            // Throws SecurityException when the process lacks the INTERNET permission, so start
            // fails with an exception rather than returning false.
            context.enforcePermission(Manifest.permission.INTERNET, android.os.Process.myPid(),
                    android.os.Process.myUid(), null);
            final int port = boxStore.getObjectBrowserPort();
            // A nonzero port means a browser is already bound, so a second start is refused.
            if (port != 0) {
                Log.w(TAG, "ObjectBrowser is already running at port " + port);
                return false;
            }
            String url = boxStore.startObjectBrowser();
            if (url == null) {
                return false;
            }
            Log.i(TAG, "ObjectBrowser started: " + url);
            // The port is read again after starting; the logged adb forward command uses that same
            // port on host and device.
            int boundPort = boxStore.getObjectBrowserPort();
            Log.i(TAG, "Command to forward ObjectBrowser to connected host: " + "adb forward " +
                    "tcp:" + boundPort + " tcp:" + boundPort);
            return true;
        }
        return false;
    }


    private Box<StatisticItem> mBox;

    public void setBox(Box<StatisticItem> mBox) {
        this.mBox = mBox;
    }

    public void add(StatisticItem user) {
        if (mBox != null) {
            mBox.put(user);
        }
    }

    public void delete(StatisticItem user) {
        if (mBox != null) {
            mBox.remove(user.get_id());
        }
    }

    public List<StatisticItem> getAll() {
        if (mBox != null) {
            return mBox.getAll();
        }
        return new ArrayList<>();
    }

    public long getCount() {
        if (mBox != null) {
            return mBox.count();
        }
        return 0;
    }

    /**
     * Loads every item, takes the first one's id and fetches that item again by id; an empty box
     * gives null.
     */
    public StatisticItem getFirstStatisticItem() {
        if (mBox != null) {
            List<StatisticItem> all = mBox.getAll();
            if (all.size() > 0) {
                return mBox.get(all.get(0).get_id());
            }
        }
        return null;
    }

}
