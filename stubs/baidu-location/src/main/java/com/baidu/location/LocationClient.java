/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served). It
 * reports what Android's LocationManager gives (WGS84, not converted): the providers the option's
 * mode names that are enabled, one fix when the scan span is 0, else a fix every scan span.
 * Without a usable provider or location permission listeners get TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            deliver(new BDLocation(type, location.getLatitude(), location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started) {
            stop();
            start();
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        request(option.scanSpan);
    }

    public void stop() {
        started = false;
        try {
            manager.removeUpdates(androidListener);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * One more fix now, while started.
     */
    public void requestLocation() {
        if (started) {
            request(0);
        }
    }

    /**
     * Every enabled provider gets its own request. With both GPS and network on, listeners receive
     * a separate fix from each provider, where the Baidu SDK delivers one result per request.
     */
    private void request(int scanSpan) {
        List<String> providers = providers();
        if (providers.isEmpty()) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0));
            return;
        }
        try {
            for (String provider : providers) {
                if (scanSpan > 0) {
                    manager.requestLocationUpdates(provider, scanSpan, 0, androidListener, Looper.getMainLooper());
                } else {
                    manager.requestSingleUpdate(provider, androidListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0));
        }
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        if (option.locationMode != LocationClientOption.LocationMode.Battery_Saving
                && (option.openGps || option.locationMode == LocationClientOption.LocationMode.Device_Sensors)) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : wanted) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
