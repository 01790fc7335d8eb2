/*
 * Process-wide facade that picks one provider client from the config type and forwards each
 * ILocationClient call to it. register, or resetOption before any client exists, must come first.
 * Until then startLocation, stopLocation, locationNow and the listener methods do nothing, and
 * getLocation returns null. Once a client exists it is kept for the life of the singleton, so a
 * later register with a different type only resets options on that client. startLocation is handed
 * to ThreadPool as a job, while the other calls run on the caller's thread.
 */
package com.biz.location;

import com.biz.location.baidu.BaiduLocation;
import com.biz.location.google.GoogleLocation;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;

/**
 * how to use.
 * 1.first method register
 * 2.second method startLocation
 * 3.if location is immediate,call locationNow
 * Add an ILocationlistener to get the Location object.
 */
public final class LocationUtils implements ILocationClient {

    private volatile ILocationClient locationClient;
    private volatile LocationConfig config;

    private LocationUtils() {

    }

    public static LocationUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The config is stored first, even when an existing client only gets its options reset.
     * TYPE_BAIDU creates BaiduLocation and TYPE_GMAP creates GoogleLocation; any other value,
     * TYPE_AMAP included, leaves locationClient null, so the later null checks turn every call
     * into a no-op.
     */
    private void createLocation(LocationConfig config) {
        this.config = config;
        if (locationClient != null) {
            locationClient.resetOption(config);
            return;
        }

        switch (config.getType()) {
            case LocationConfig.TYPE_BAIDU:
                locationClient = new BaiduLocation();
                break;

            case LocationConfig.TYPE_GMAP:
                locationClient = new GoogleLocation();
                break;
        }
        if (locationClient != null){
            locationClient.register(config);
        }
    }

    @Override
    public Location getLocation() {
        return locationClient == null ? null : locationClient.getLocation();
    }

    /**
     * 定位配置和初始化
     *
     * @param config 定位服务参数
     */
    @Override
    public void register(LocationConfig config) {
        createLocation(config);
    }

    /**
     * 重置配置
     */
    @Override
    public void resetOption(LocationConfig config) {
        if (locationClient != null) {
            locationClient.resetOption(config);
        } else {
            createLocation(config);
        }
    }

    /**
     * 启动定位，在线程池中执行
     */
    @Override
    public void startLocation() {
        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                // locationClient is read when the job runs, not when it is submitted, so a
                // register that finishes before the job runs is still seen.
                if (locationClient != null) {
                    locationClient.startLocation();
                }
            }
        }, "startLocation");
    }

    @Override
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     *  immediate location
     */
    @Override
    public void locationNow() {
        if (locationClient != null) {
            locationClient.locationNow();
        }
    }

    @Override
    public void addLocationListener(ILocationlistener listener){
        // A null listener is dropped here, before it can reach the provider client's list.
        if (listener == null){
            return;
        }
        if (locationClient != null) {
            locationClient.addLocationListener(listener);
        }
    }

    @Override
    public void removeLocationListener(ILocationlistener listener){
        if (listener == null){
            return;
        }
        if (locationClient != null) {
            locationClient.removeLocationListener(listener);
        }
    }

    public LocationConfig getConfig() {
        return config;
    }

    /**
     * Holder idiom: class initialization creates INSTANCE on the first getInstance call and
     * guarantees a single instance without locking.
     */
    private static class SingleHolder {
        private static LocationUtils INSTANCE = new LocationUtils();
    }
}
