/*
 * Adapts the Baidu SDK's LocationClient to ILocationClient. register or resetOption creates the
 * client, applies options that getOption builds from the LocationConfig, and attaches
 * sBDLocationListener; startLocation and locationNow throw NullPointerException if neither has
 * run. Each SDK callback overwrites one shared Location object and hands it to the registered
 * listeners. stopLocation detaches the callback, stops the client and empties the listener list,
 * so callers must add their listeners again after a stop.
 */
package com.biz.location.baidu;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.biz.location.ILocationClient;
import com.biz.location.ILocationlistener;
import com.biz.location.Location;
import com.biz.location.LocationConfig;

import java.util.ArrayList;
import java.util.List;

public final class BaiduLocation implements ILocationClient {

    private static final String TAG = "BaiduLocation";
    private static final int DEFAULT_SPAN = 2 * 60 * 1000;

    private volatile Location location;

    private LocationClient sMLocationClient;
    private static long time = 0;
    private List<ILocationlistener> sMultiListener = new ArrayList<>();

    /**
     * Maps the config's model onto the SDK location mode; a model that matches none of the three
     * constants leaves the option's default mode in place. The scan span is passed through as it
     * is.
     */
    private LocationClientOption getOption(LocationConfig config) {
        final LocationClientOption option = new LocationClientOption();
        switch (config.getModel()) {
            case LocationConfig.MODEL_HIGHT_ACCURACY:
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                break;

            case LocationConfig.MODEL_LOW_POWER:
                option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                break;

            case LocationConfig.MODEL_DEVICE:
                option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                break;
        }
        // Results use the gcj02 coordinate type, so the lat and lng handed to listeners are in
        // that system.
        option.setCoorType("gcj02");
        // 设置发起定位请求的间隔，单位ms，0代表单次定位
        option.setScanSpan(config.getScanSpan());
        // 设置是否使用gps
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        // 设置是否在stop的时候杀死定位进程
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // 设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(true);
        // 设置是否需要POI结果
        option.setIsNeedLocationPoiList(true);
        option.setLocationNotify(false);
        return option;
    }

    @Override
    public void addLocationListener(ILocationlistener listener){
        // Duplicate adds are ignored, since contains compares by equals.
        if (sMultiListener != null && !sMultiListener.contains(listener)){
            sMultiListener.add(listener);
        }
        // Adding a listener starts a client that is not running, for example after stopLocation.
        // Before register the client is null, so the listener is only stored.
        if (sMLocationClient != null && !sMLocationClient.isStarted()){
            startLocation();
        }
    }

    @Override
    public void removeLocationListener(ILocationlistener listener){
        if (sMultiListener != null && sMultiListener.contains(listener)){
            sMultiListener.remove(listener);
        }
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * One Location instance is reused for every callback, so a listener that keeps the reference
     * sees later callbacks overwrite its lat and lng.
     */
    private final BDAbstractLocationListener sBDLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            if (location == null) {
                location = new Location();
            }
            double lat;
            double lnt;
            // 定位失败时坐标记为-1
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                // Only these loc types are fixes; every other type is an error.
                lat = bdLocation.getLatitude();
                lnt = bdLocation.getLongitude();
            } else {
                // Error types produce (-1, -1) and still go to onLocation, never to onError. For
                // example, after a failed fix getLocation returns lat -1 and lng -1 until the next
                // successful callback.
                lat = -1;
                lnt = -1;
            }
            location.setLat(lat);
            location.setLng(lnt);
            time = System.currentTimeMillis();
            if (sMultiListener != null && sMultiListener.size() > 0) {
                // Over a copy: a listener may remove itself in onLocation.
                for (ILocationlistener listener : new ArrayList<>(sMultiListener)) {
                    if (listener == null) continue;
                    listener.onLocation(location);
                }
            }
        }
    };

    @Override
    public void register(LocationConfig config) {
        if (config == null) {
            throw new NullPointerException("location config is null");
        }
        // Once the client exists, a second register call is ignored, so new options must go
        // through resetOption.
        if (sMLocationClient == null) {
            sMLocationClient = new LocationClient(config.getContext());
            sMLocationClient.setLocOption(getOption(config));
            sMLocationClient.registerLocationListener(sBDLocationListener);
        }
    }

    @Override
    public void resetOption(LocationConfig config) {
        if (config == null) {
            throw new NullPointerException("location config is null");
        }
        // Unlike register, this path also replaces the options on a client that already exists.
        if (sMLocationClient == null) {
            sMLocationClient = new LocationClient(config.getContext());
            sMLocationClient.registerLocationListener(sBDLocationListener);
        }
        sMLocationClient.setLocOption(getOption(config));
    }

    @Override
    public void startLocation() {
        if (sMLocationClient == null) {
            throw new NullPointerException("location client is null");
        }

        // Returning early means a running client does not get the callback registered a second
        // time.
        if (sMLocationClient.isStarted()){
            return;
        }
        // stopLocation unregistered the callback, so a restart registers it again.
        sMLocationClient.registerLocationListener(sBDLocationListener);
        sMLocationClient.start();
        time = System.currentTimeMillis();
    }

    @Override
    public void stopLocation() {
        if (sMLocationClient != null) {
            sMLocationClient.unRegisterLocationListener(sBDLocationListener);
            sMLocationClient.stop();
        }
        if (sMultiListener != null){
            // After a stop no listener stays attached; addLocationListener puts one back and
            // starts the client again.
            sMultiListener.clear();
        }
    }

    @Override
    public void locationNow() {
        if (sMLocationClient == null) {
            throw new NullPointerException("location client is null");
        }
        // When the client is not running, this call starts it instead, and the fix arrives through
        // the started client's normal callback rather than through requestLocation.
        if (!sMLocationClient.isStarted()) {
            startLocation();
            return;
        }
        // 已启动时直接请求一次定位
        sMLocationClient.requestLocation();
    }
}
