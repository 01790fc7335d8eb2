package com.biz.olweb.statistics.time;

import com.biz.utils.module_log.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times one kind of work: startMonitor marks the start, each end records the milliseconds since
 * then under its tag.
 */
public class TimeMonitor {

    private static final String TAG = "TimeMonitor";

    private final int id;
    private long startTime;
    private final Map<String, Long> records = new LinkedHashMap<>();

    public TimeMonitor(int id) {
        this.id = id;
    }

    public synchronized void startMonitor() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Does nothing before startMonitor.
     */
    public synchronized void end(String tag, boolean writeLog) {
        if (startTime == 0) {
            return;
        }
        long cost = System.currentTimeMillis() - startTime;
        records.put(tag, cost);
        if (writeLog) {
            LogUtils.i(TAG, "monitor " + id + " " + tag + ": " + cost + " ms");
        }
    }

    /**
     * Tag to milliseconds, in the order recorded.
     */
    public synchronized Map<String, Long> getRecords() {
        return new LinkedHashMap<>(records);
    }
}
