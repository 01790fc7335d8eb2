package com.biz.olweb.statistics.time;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One TimeMonitor per id (see TimeMonitorConfig).
 */
public class TimeMonitorManager {

    private final Map<Integer, TimeMonitor> monitors = new ConcurrentHashMap<>();

    private static final class SingleHolder {
        private static final TimeMonitorManager instance = new TimeMonitorManager();
    }

    public static TimeMonitorManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Starts the id over with a new monitor; what the old one recorded is dropped.
     */
    public void resetTimeMonitor(int id) {
        monitors.put(id, new TimeMonitor(id));
    }

    public TimeMonitor getTimeMonitor(int id) {
        TimeMonitor monitor = monitors.get(id);
        if (monitor == null) {
            TimeMonitor created = new TimeMonitor(id);
            monitor = monitors.putIfAbsent(id, created);
            if (monitor == null) {
                monitor = created;
            }
        }
        return monitor;
    }
}
